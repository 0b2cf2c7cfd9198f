/*
 * Finishes sending a comment. It clears the submitting flag whatever the outcome. On success it
 * empties the draft and the input, builds a local CommentItem from the current user, the sent text
 * and the activity's link list, posts it as an event, and closes the screen. Failures show the
 * server error and leave the input text in place.
 */
package f.a.c.topic;

import cn.garbevan.smartask.event.CommentEvent;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.CommentInputActivity;

import app.account.AccountManager;

import app.common.DataStore;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class CommentSendCallback extends BaseRequest.HttpResponseCallback {
    public final CommentInputActivity activity;
    public final String content;

    public CommentSendCallback(CommentInputActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onResponse(int statusCode, String error, Object data) {
        // Cleared first, so that after a failure the comment can be submitted again.
        activity.submitting = false;
        if (statusCode == 200) {
            DataStore.emptyText = "";
            activity.inputEditText.setText("");

            final CommentItem item = new CommentItem();
            item.commentUser = AccountManager.instance.userInfo;
            item.comment = this.content;
            // Stored in seconds to match create_time elsewhere, which the list multiplies by 1000.
            item.create_time = System.currentTimeMillis() / 1000;
            item.relationAction = AppUtils.toJson(activity.linkList);
            CommentItem referItem = activity.referComment;
            // A reply copies the referred comment's id and author and posts event type 2. A
            // top-level comment posts event type 1.
            if (referItem != null) {
                item.commentId = referItem.commentId;
                item.replyUser = referItem.commentUser;
                item.replyCommentId = referItem.commentId;
                AppUtils.postBaseEvent(CommentEvent.newEvent(2, item));
            } else {
                AppUtils.postBaseEvent(CommentEvent.newEvent(1, item));
            }

            AppUtils.showToast("评论发送成功");
            activity.finish();
        } else {
            AppUtils.showToast(error);
        }
    }
}
