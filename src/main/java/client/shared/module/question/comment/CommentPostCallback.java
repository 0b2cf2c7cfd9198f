package client.shared.module.question.comment;

import app.account.AccountManager;

import cn.garbevan.smartask.event.CommentEvent;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentNewActivity;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class CommentPostCallback extends HttpResponseCallback {
    public final CommentNewActivity activity;
    public final String text;

    public CommentPostCallback(CommentNewActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        CommentNewActivity a = activity;
        if (code != 200) {
            AppUtils.showToast(message);
            return;
        }
        CommentItem item = data instanceof CommentItem ? (CommentItem) data : new CommentItem();
        item.commentUser = AccountManager.instance.userInfo;
        item.comment = text;
        if (item.create_time == 0) {
            item.create_time = System.currentTimeMillis() / 1000;
        }
        if (a.replyComment != null) {
            item.replyUser = a.replyComment.commentUser;
            item.replyCommentId = a.replyComment.commentId;
        }
        AppUtils.postBaseEvent(CommentEvent.newEvent(a.replyComment != null ? CommentEvent.TYPE_REPLY : CommentEvent.TYPE_ADD, item));
        AppUtils.showToast("评论成功");
        a.finish();
    }
}
