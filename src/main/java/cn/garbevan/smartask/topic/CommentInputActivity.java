/*
 * Lets the user write a new comment or a reply on a topic and send it. The screen is opened
 * through start or startReply. Both wait for a login check, then LaunchCallback opens the screen
 * with the topic id and an optional reply target. Typing '@' or tapping the mention button opens
 * user selection. The chosen user comes back in onActivityResult as a link span, which is inserted
 * into the text and added to linkList, the same list the edit text holds. The draft is copied into
 * DataStore.emptyText on every change and restored the next time the screen opens. Sending builds
 * a DynamicCommentRequest from the text, the repost choice, the reply target and the collected
 * links.
 */
package cn.garbevan.smartask.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.common.DataStore;
import f.a.c.topic.CommentSendCallback;
import f.a.c.p.request.DynamicCommentRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.login.views.UserSelectActivity;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.beans.LinkItem;
import cn.garbevan.smartask.topic.views.LinkableEditText;
import cn.garbevan.smartask.views.PopiCheckBox;

import com.zalrimex.base.BaseActivity;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import app.common2.Logger;
import app.common2.SimpleTextWatcher;

public class CommentInputActivity extends BaseActivity {

    public String topicId;
    public CommentItem referComment;
    public LinkableEditText inputEditText;
    public PopiCheckBox repostCheckBox;
    public List<LinkItem> linkList;

    public boolean awaitingMention = false;
    public boolean submitting = false;

    /**
     * Opens the screen for a new top-level comment; nothing opens unless the login check reports a
     * logged-in user.
     */
    public static void start(Context context, String topicId) {
        AccountManager.instance.requireLogin(new LaunchCallback(context, topicId, null));
    }

    /**
     * Same as start but also passes the comment being replied to, which puts the screen in reply
     * mode.
     */
    public static void startReply(Context context, String topicId, CommentItem referComment) {
        AccountManager.instance.requireLogin(new LaunchCallback(context, topicId, referComment));
    }


    @Override
    public void animExit() {
        // Zero animation resources, so the screen closes with no exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100, result code 101 and non-null data is handled; any
        // other result is ignored.
        if (requestCode == 100 && resultCode == 101 && data != null) {
            UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
            if (userInfo != null) {
                // Set when the user typed '@'. A mention from the mention button leaves it false,
                // so no character is removed in that case.
                if (awaitingMention) {
                    // 已经通过@得到userInfo
                    // 先将@字符从inputEditText中删除
                    inputEditText.deleteBeforeCursor("@");
                    awaitingMention = false;
                }
                final LinkItem link = LinkItem.generate(String.format("", userInfo.nickName), userInfo.getUserLink());
                inputEditText.insertText(link.getSpan());
                // 收集所有的mention链接
                if (linkList == null) {
                    linkList = new ArrayList<>();
                }
                linkList.add(link);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardHeightObserver observer = new KeyboardHeightObserver(findViewById(android.R.id.content));
        setContentView(R.layout.activity_comment_input);
        topicId = getIntent().getStringExtra("topic_id");
        referComment = (CommentItem) getIntent().getSerializableExtra("referComment");
        linkList = new ArrayList<>();
        setClickListener(R.id.cancel_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        repostCheckBox = (PopiCheckBox) findViewById(R.id.repost_check_box);
        inputEditText = (LinkableEditText) findViewById(R.id.input_edit_text);
        // The edit text gets the same list instance, so links added in onActivityResult are
        // visible to it.
        inputEditText.setLinkList(linkList);
        inputEditText.setMaxLengthWithMessage(280, "评论最多可输入140个汉字");
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saving on every change keeps the latest draft in the shared store. onCreate
                // restores it, and TopicDetailActivity clears it when destroyed.
                DataStore.emptyText = s;
                Logger.log(null, s + "; start=" + start + "; before=" + before + "; count=" + count);
                // 当前最后一个文字是@, 且before=0表示这次输入的是@
                char lastChar = inputEditText.getLastChar();
                // Example: typing 'a@' gives before=0 with '@' last, which opens user selection.
                // Deleting the 'b' from 'a@b' also leaves '@' last, but with before=1, so nothing
                // opens.
                if (lastChar == '@' && before == 0) {
                    UserSelectActivity.start(AppUtils.getActivity(CommentInputActivity.this.getContext()));
                    awaitingMention = true;
                }
            }
        });
        setClickListener(R.id.emoji_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setClickListener(R.id.mention_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelectActivity.start(AppUtils.getActivity(CommentInputActivity.this.getContext()));
            }
        });
        setClickListener(R.id.send_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks double taps. The flag is reset in this method only when the text is
                // empty.
                if (submitting) {
                    return;
                }
                submitting = true;
                String text = inputEditText.getInputText();
                if (TextUtils.isEmpty(text.trim())) {
                    AppUtils.showToast("评论不能为空");
                    submitting = false;
                    return;
                }
                DynamicCommentRequest request = new DynamicCommentRequest(topicId, text);
                // Repost is sent as "1" when checked and "2" otherwise.
                String repost = repostCheckBox.isChecked() ? "1" : "2";
                request.params.put("repost", repost);
                if (referComment != null) {
                    if (!TextUtils.isEmpty(referComment.commentId)) {
                        request.params.put("replyComment", referComment.commentId);
                    }
                }
                // Links pass through LinkItem.trim first and are sent as JSON in relationAction
                // only when that yields a non-empty list.
                List<LinkItem> processedLinkList = LinkItem.trim(linkList);
                if (processedLinkList != null && processedLinkList.size() > 0) {
                    String relationAction = AppUtils.toJson(processedLinkList);
                    request.params.put("relationAction", relationAction);
                }
                request.send(new CommentSendCallback(CommentInputActivity.this, text));
            }
        });
        // 如果是回复则换提示文字
        if (referComment != null) {
            // In reply mode the hint is built from the replied user's nickname. The repost box is
            // hidden but still keeps its layout space.
            inputEditText.setHint(new StringBuilder("").append(referComment.commentUser.nickName).toString());
            repostCheckBox.setVisibility(View.INVISIBLE);
        } else {
            repostCheckBox.setVisibility(View.VISIBLE);
        }
        inputEditText.setText(DataStore.emptyText);
        inputEditText.requestFocus();
        // The keyboard is requested 100 ms later, after focus has been set.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(inputEditText);
            }
        }, 100L);
    }

}
