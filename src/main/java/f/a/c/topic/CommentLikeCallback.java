/*
 * Applies a like or unlike once the server accepts it. hasFabulous becomes 1 or 0 according to
 * liked, and the button view's selected state is set to match. On failure only a toast is shown,
 * so the comment and the view keep their old state.
 */
package f.a.c.topic;

import android.view.View;

import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.CommentListFragment;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class CommentLikeCallback extends BaseRequest.HttpResponseCallback {
    public final CommentItem comment;
    public final boolean liked;
    public final View view;

    public CommentLikeCallback(CommentListFragment fragment, CommentItem comment, boolean liked, View view) {
        this.comment = comment;
        this.liked = liked;
        this.view = view;
    }

    @Override
    public void onResponse(int statusCode, String error, Object data) {
        if (statusCode == 200) {
            comment.hasFabulous = liked ? 1 : 0;
            view.setSelected(comment.hasFabulous == 1);
        } else {
            AppUtils.showToast(error);
        }
    }
}
