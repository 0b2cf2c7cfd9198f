/*
 * Screen for answering one question. openQuestion fetches a question by id and routes to this
 * screen when it has no answer and the source is not "bindquestion"; otherwise it opens the detail
 * screen. launch checks that the question is allowed and passes it in the EXTRA_QUESTION extra.
 * onCreate closes the screen when that extra is missing, fills in the question text and controls,
 * and hands the question to ReplyDrawerLayout. Back presses collapse the reply panel or ask before
 * discarding a draft, and reply or delete events close the screen.
 */
package cn.garbevan.smartask.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.shared.core.question.reply.DiscardReplyListener;
import app.account.request.QuestionDetailRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.views.ForbidButton;
import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.slidinguppanel.SlidingUpPanelLayout;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;
import app.common2.KeyboardHeightObserver;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionNewActivity extends BaseActivity {
    public Question question;
    public ReplyDrawerLayout replyLayout;

    public static void openQuestion(final Context context, final String qid, final String from) {
        new QuestionDetailRequest(qid).execute(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int i, String s, Object o) {
                // The response is cast before the status check, but it is only used when the
                // status is 200; other statuses do nothing.
                Question qs = (Question) o;
                if (i == 200) {
                    if (qs.answer == null && !TextUtils.equals(from, "bindquestion")) {
                        QuestionNewActivity.launch(context, qs);
                    } else {
                        QuestionDetailActivity.start(context, qs, from);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Three outcomes: an expanded panel is collapsed, a non-empty draft shows a confirm
        // dialog, and only an empty draft falls through to the default back behaviour.
        ReplyDrawerLayout layout = replyLayout;
        Activity activity = getActivity();
        boolean handled = true;
        if (layout.panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            layout.panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            boolean empty = false;
            // The draft counts as empty only when both the attachment and the typed text are
            // empty.
            if (TextUtils.isEmpty(layout.attachment) && TextUtils.isEmpty(layout.inputView.getText())) {
                empty = true;
            } else {
                AlertDialog.createDialogWithButtons(activity, "", "您编辑的回答还未发布", "继续编辑", "确认退出")
                        .show(new DiscardReplyListener(layout, activity));
            }
            // When a dialog is shown, handled stays true, so leaving is left to
            // DiscardReplyListener.
            handled = !empty;
        }
        if (handled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The observer is attached to the content view before super.onCreate and setContentView
        // run.
        new KeyboardHeightObserver(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_reply);
        AppUtils.ensureEventRegistered(this);

        // Without a question there is nothing to answer, so the screen closes immediately.
        question = (Question) getIntent().getSerializableExtra("EXTRA_QUESTION");
        if (question == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ForbidButton forbidButton = (ForbidButton) findViewById(R.id.layout_more);
        Question q = this.question;
        if (q != null) {
            forbidButton.setData(q);
        }

        final ImageView moreView = (ImageView) findViewById(R.id.btnMore);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Question q = QuestionNewActivity.this.question;
                // Before opening the menu, the question's userInfo is replaced with the signed-in
                // account's info.
                q.userInfo = AccountManager.instance.userInfo;
                AppUtils.showQuestionMenu(moreView, q, "question_reply");
            }
        });

        setClickListener(R.id.editInputView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyLayout.expand();
            }
        });

        TextView textQuestion = (TextView) findViewById(R.id.textQuestion);
        textQuestion.setTextIsSelectable(true);
        textQuestion.setText(String.format("“%s”", question.title));
        // created_time is in seconds and is scaled to milliseconds; the long literal keeps the
        // multiplication in long arithmetic.
        setText(R.id.textTime, AppUtils.formatDateTime(question.created_time * 1000L));

        //答案
        replyLayout = (ReplyDrawerLayout) findViewById(R.id.drawer);
        // From here on, ReplyDrawerLayout holds this question, and onBackPressed relies on
        // replyLayout being set.
        replyLayout.setQuestion(question);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterOrPost(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // After a reply is posted or the question is deleted, this screen has nothing left to
        // show, so it closes.
        if (event.isReplyEvent() || event.isDeleteEvent()) {
            finish();
        }
    }

    public static void launch(Context context, Question question) {
        // Returns without opening anything when the check fails.
        if (!AppUtils.checkQuestionAllowed(context, question)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, QuestionNewActivity.class);
        intent.putExtra("EXTRA_QUESTION", question);
        AppUtils.startAnimatedActivity(context, intent);
    }
}
