/*
 * Handles the three actions of a comment's popup menu. onReport toggles the block state of the
 * comment's author, sending a block request if the author is not yet blocked and an unblock
 * request otherwise. onShare opens the comment report dialog for this comment's id. onDelete sends
 * a delete request keyed by the comment id. The block and delete replies are handled by
 * BlockUserCallback and CommentDeleteCallback.
 */
package f.a.c.topic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.tools.report.TopicCommentReportDialog;

import app.client.main.profile.ui.block.BlockUserRequest;
import app.client.main.profile.ui.block.UnblockUserRequest;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

import question.actions.CommentActionPopup;

/**
 * 评论菜单点击
 */
public final class CommentMenuCallback implements CommentActionPopup.CommentActionListener {
    public final View view;
    public final CommentItem comment;

    public CommentMenuCallback(View _view, CommentItem _comment) {
        view = _view;
        comment = _comment;
    }

    @Override
    public void onReport() {
        final Context context = view.getContext();
        final UserInfo user = comment.commentUser;
        // blocked is the target state, the opposite of the current one. It is passed to the
        // callback so that it knows which outcome to apply.
        final boolean blocked = !user.isBlocked();
        final BaseRequest r = blocked ? new BlockUserRequest(user.userId) : new UnblockUserRequest(user.userId);
        r.send(new BlockUserCallback(context, user, blocked));
    }

    @Override
    public void onShare() {
        final Context context = view.getContext();
        final CommentItem item = comment;
        if (item != null) {
            TopicCommentReportDialog dialog = new TopicCommentReportDialog();
            // The dialog's context and visitCode fields must be set before showDialog is called.
            dialog.mContext = context;
            dialog.visitCode = item.commentId;
            dialog.showDialog();
        }
    }

    @Override
    public void onDelete() {
        final CommentItem item = comment;
        // A null comment or an empty id shows a toast asking the user to refresh and try again,
        // and no request is sent.
        if (item != null && !TextUtils.isEmpty(item.commentId)) {
            final BaseRequest req = new DeleteCommentRequest();
            req.params.put("visitCode", item.commentId);
            req.send(new CommentDeleteCallback(item));
        } else {
            AppUtils.showToast("请刷新后再尝试删除");
        }
    }
}
