/*
 * Editor screen for posting a comment on a question, or a reply when an existing comment is passed
 * in. Launching it first goes through a login check. Typing '@' opens a user picker, and the
 * chosen user is inserted as a link span and recorded in atUserList. Posting sends the trimmed
 * text, the question id, the replied comment id and, when mentions remain, their JSON as
 * relationAction, with the result handled by CommentPostCallback. Leaving while text is unsent
 * asks for confirmation first.
 */
package cn.garbevan.smartask.question.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.login.views.UserSelectActivity;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.beans.LinkItem;
import cn.garbevan.smartask.topic.views.LinkableEditText;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.AlertDialog;

import common.util.AppUtils;

import app.account.AccountManager;
import client.shared.module.question.comment.CommentPostCallback;
import client.shared.module.question.comment.CommentPostRequest;

import app.common2.KeyboardHeightObserver;
import app.common2.SimpleTextWatcher;
import app.common2.KeyboardUtils;
import app.common2.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论某个user
 */
public class CommentNewActivity extends BaseActivity {

    @Override
    public void animExit() {
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same unsent-text check as the on-screen back
        // button.
        checkOnFinish();
    }

    public static void checkFinish(CommentNewActivity activity) {
        activity.checkOnFinish();
    }

    /**
     * A dialog appears only when the input is non-empty. In it, only button index 1 closes the
     * screen; any other choice just dismisses the dialog and editing continues.
     */
    public final void checkOnFinish() {
        String content = inputEditText.getInputText();
        if(!TextUtils.isEmpty(content)) {
            AlertDialog dialog = AlertDialog.createDialogWithButtons(getContext(), "", "您编辑的评论还未发布", "", "");
            dialog.show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(which == 1) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 跳转到评论页面
     */
    public static void start(Context context, Question question, CommentItem to, String from) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_QUESTION", question);
        intent.putExtra("comment", to);
        intent.putExtra("from", from);
        intent.setClass(context, CommentNewActivity.class);
        AccountManager.instance.requireLogin(new AccountManager.LoginStateCallback() {
            @Override
            public void onLoginState(boolean logged) {
                if(logged) {
                    AppUtils.startActivitySafely(context, intent, null);
                }
            }
        });
    }

    public Question question;
    public CommentItem replyComment;
    public LinkableEditText inputEditText;
    public List<LinkItem> atUserList;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only requestCode 100 together with resultCode 101 and a non-null user_info
        // extra. All other results are ignored.
        if(requestCode == 100 && resultCode == 101) {
            if(data != null) {
                UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
                if(userInfo != null) {
                    // The '@' that opened the picker is deleted first, so the inserted link takes
                    // its place.
                    inputEditText.deleteBeforeCursor("@");
                    LinkItem linkTag = LinkItem.generate(String.format("", userInfo.nickName), userInfo.getUserLink());
                    inputEditText.insertText(linkTag.getSpan());
                    // onCreate hands this same list to setLinkList, so an entry added here is also
                    // in the list the edit text holds. The null branch only runs if onCreate never
                    // reached that assignment.
                    if(atUserList == null) {
                        atUserList = new ArrayList<>();
                    }
                    atUserList.add(linkTag);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new KeyboardHeightObserver(findViewById(android.R.id.content));
        setContentView(R.layout.question_comment_new_activity);

        replyComment = (CommentItem) getIntent().getSerializableExtra("comment");
        question = (Question) getIntent().getSerializableExtra("EXTRA_QUESTION");
        // Without a question there is nothing to comment on, so the screen closes at once. The
        // return keeps the rest of onCreate from reading question.
        if(question == null) {
            finish();
            return;
        }

        // 设置标题
        TextView titleView = findViewById(R.id.title);
        // In top-level mode the title names the question's asker. In reply mode it is built from
        // the replied comment's author.
        if(replyComment == null) {
            titleView.setText(String.format("向 @%s 的问答发表评论", question.userInfo.getNickName()));
        } else {
            titleView.setText(String.format("", replyComment.commentUser.getNickName()));
        }

        // user头像
        ImageView head = findViewById(R.id.head);
        // The header avatar always shows the asker, even in reply mode.
        question.userInfo.showHead(head);

        inputEditText = findViewById(R.id.edit_view);
        // One list instance is shared between atUserList and the edit text, so mentions added
        // later are visible to both.
        inputEditText.setLinkList(atUserList = new ArrayList<LinkItem>());
        inputEditText.setMaxLengthWithMessage(280, "评论最多可输入140个汉字");
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log(null, s + "; start=" + start + "; before=" + before + "; count=" + count);
                // The picker opens only when getLastChar returns '@' and before is 0, meaning text
                // was added rather than replaced. Deleting back to an '@' has before greater than
                // 0 and does not reopen it.
                char ch = inputEditText.getLastChar();
                if(ch == '@' && before == 0) {
                    UserSelectActivity.start(AppUtils.getActivity(CommentNewActivity.this.getContext()));
                }
            }
        });

        // 返回按钮点击
        setClickListener(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFinish(CommentNewActivity.this);
            }
        });

        findViewById(R.id.help_view).setVisibility(View.GONE);

        setText(R.id.post, "");
        setClickListener(R.id.post, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发表评论
                String content = inputEditText.getText().toString().trim();
                // Whitespace-only input trims to empty, so nothing is sent.
                if(TextUtils.isEmpty(content)) {
                    return;
                }
                // An empty string rather than null marks a top-level comment in the request.
                String commentId = replyComment == null ? "" : replyComment.commentId;
                CommentPostRequest request = new CommentPostRequest(question.questionId, content, commentId);
                // The mention list is passed through LinkItem.trim, and relationAction is added
                // only when the result is non-null and non-empty.
                List<LinkItem> list = LinkItem.trim(atUserList);
                if(list != null && list.size() > 0) {
                    String relationAction = AppUtils.toJson(list);
                    request.params.put("relationAction", relationAction);
                }
                request.send(new CommentPostCallback(CommentNewActivity.this, content));
            }
        });

        // Focus goes to the input on open, so typing can start at once.
        inputEditText.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard tied to the input as the screen goes away, before the base class
        // teardown runs.
        KeyboardUtils.hideKeyboardForView(inputEditText);
        super.onDestroy();
    }
}
