/*
 * Composes a question to a user, or an appended question on an existing one. start and
 * startFromQuestion build the intent and open the screen only after requireLogin reports a
 * logged-in user; the launch event is tracked in every case. onCreate takes the target user from
 * the extra or from the question, closes when there is none, restores a draft stored under a
 * per-user preference key, and saves each text change back. Submit posts through
 * PostQuestionRequest and PublishCallback, while cancel and back both go through checkOnFinish.
 */
package cn.garbevan.smartask.question;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.shared.core.question.PublishCallback;
import app.question.request.PostQuestionRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.CompatEditView;

import common.util.AppUtils;

import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import app.common2.SimpleTextWatcher;
import app.text.StringHelper;

public class QuestionPublishActivity extends BaseActivity {
    public UserInfo userInfo;
    public CompatEditView inputView;
    /**
     * Set before the request is sent, so further taps on submit post nothing while it stays true.
     */
    public boolean submitting = false;
    public Question question;
    public String topicId;

    public static void start(Context context, UserInfo userInfo, String topicId, final String from) {
        Intent intent = new Intent();
        intent.putExtra("user_info", userInfo);
        intent.putExtra("topic_id", topicId);
        intent.setClass(context, QuestionPublishActivity.class);

        final Context finalContext = context;
        final Intent finalIntent = intent;
        // The activity opens only inside the login callback and only when login succeeded. The
        // tracking call below runs whatever the outcome.
        AccountManager.instance.requireLogin(new AccountManager.LoginStateCallback() {
            @Override
            public void onLoginState(boolean isLogin) {
                if (isLogin) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(finalContext, R.anim.slide_up_in, R.anim.slide_up_out);
                    AppUtils.startActivitySafely(finalContext, finalIntent, options.toBundle());
                }
            }
        });
        AppUtils.trackCustomEvent("QUESTION_LAUNCH", "from", from);
    }

    /**
     * No user_info extra is sent here, so onCreate falls back to question.userInfo for the
     * recipient.
     */
    public static void startFromQuestion(final Context context, final Question question, String str) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_QUESTION", question);
        intent.putExtra("from", str);
        intent.setClass(context, QuestionPublishActivity.class);

        final Context finalContext = context;
        final Intent finalIntent = intent;
        AccountManager.instance.requireLogin(new AccountManager.LoginStateCallback() {
            @Override
            public void onLoginState(boolean isLogin) {
                if (isLogin) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(finalContext, R.anim.slide_up_in, R.anim.slide_up_out);
                    AppUtils.startActivitySafely(finalContext, finalIntent, options.toBundle());
                }
            }
        });
        AppUtils.trackCustomEvent("QUESTION_LAUNCH", "from", str);
    }

    @Override
    public void animExit() {
        // The slide-down exit matches the slide-up entry animation used when the screen is
        // started.
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    @Override
    public void onBackPressed() {
        checkOnFinish();
    }

    public final void checkOnFinish() {
        // Leaving with an empty input finishes at once; any text brings up a confirm dialog first.
        CharSequence content = inputView.getInputText();
        if (!TextUtils.isEmpty(content)) {
            AlertDialog.createDialogWithButtons(getContext(), "", "您编辑的提问还未发布", "继续编辑", "确认退出")
                    .show(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Button index 1 clears the saved draft and finishes. Any other button
                            // only dismisses the dialog, and the draft stays stored.
                            if (i == 1) {
                                PrefsRegistry.getPreferences().remove(draftKey(QuestionPublishActivity.this));
                                finish();
                            }
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new KeyboardHeightObserver(findViewById(android.R.id.content));
        setContentView(R.layout.activity_question_publish);

        this.userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        this.question = (Question) getIntent().getSerializableExtra("EXTRA_QUESTION");
        this.topicId = getIntent().getStringExtra("topic_id");

        // When the screen is opened from a question, the recipient comes from that question.
        if (userInfo == null && question != null) {
            userInfo = question.userInfo;
        }

        if (userInfo == null) {
            finish();
            return;
        }

        TextView textQuestion = (TextView) findViewById(R.id.textQuestion);

        // A question that already has an answer gets the "追加提问" wording, because submitting it
        // appends to that question.
        if (question != null && question.answer != null) {
            textQuestion.setText(String.format("向 @%s 追加提问", userInfo.getNickName()));
        } else {
            textQuestion.setText(String.format("向 @%s 提问", userInfo.getNickName()));
        }

        ImageView imageHead = (ImageView) findViewById(R.id.imageHead);
        userInfo.showHead(imageHead);

        inputView = (CompatEditView) this.findViewById(R.id.inputView);

        setClickListener(R.id.btnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFrom(QuestionPublishActivity.this);
            }
        });

        setClickListener(R.id.btnSubmit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input made only of whitespace is never posted.
                String str = QuestionPublishActivity.this.inputView.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    return;
                } else if (!submitting) {
                    submitting = true;
                    PostQuestionRequest request = new PostQuestionRequest(userInfo.userId, str, topicId);
                    Question question = QuestionPublishActivity.this.question;
                    if (question != null) {
                        String qid = question.questionId;
                        if (!TextUtils.isEmpty(qid)) {
                            // Tells the server which existing question this post is appended to;
                            // it is sent only when the question id is non-empty.
                            request.params.put("append_question", qid);
                        }
                    }
                    request.execute(new PublishCallback(QuestionPublishActivity.this, str));
                }
                // Tracked on every tap with text, including taps ignored because a submission is
                // already in progress.
                AppUtils.trackCustomEvent("QUESTION_PUBLISH", "action", "publish");
            }
        });

        // The draft is restored before the watcher is added, so restoring it does not trigger
        // another save.
        String cache = PrefsRegistry.getPreferences().get(draftKey(this), "");
        if (!TextUtils.isEmpty(cache)) {
            inputView.setText(cache);
        }

        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Saves on every change; clearing the field stores "", which the restore step
                    // treats as no draft.
                    PrefsRegistry.getPreferences().put(draftKey(QuestionPublishActivity.this), editable.toString());
                }
            }
        });
        AppUtils.trackCustomEvent("QUESTION_PUBLISH", "action", "show");

        inputView.requestFocus();
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden only if onCreate got far enough to create the input view.
        CompatEditView editText = this.inputView;
        if (editText != null) {
            KeyboardUtils.hideKeyboardForView(editText);
        }
        super.onDestroy();
    }

    public static void finishFrom(QuestionPublishActivity activity) {
        activity.checkOnFinish();
    }

    // 保存输入内容
    public static String draftKey(QuestionPublishActivity question) {

        // One draft per recipient; for example, userId "42" gives "question_cache_42". userInfo
        // must be non-null, which onCreate ensures before any caller reaches this.
        return StringHelper.newBuilderOf("question_cache_").append(question.userInfo.userId).toString();
    }
}
