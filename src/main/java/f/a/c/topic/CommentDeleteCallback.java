/*
 * Reports the result of deleting a comment. On status 200 it shows a success toast and posts a
 * comment event of type 5 carrying the deleted item; otherwise it shows the server error.
 */
package f.a.c.topic;

import cn.garbevan.smartask.event.CommentEvent;
import cn.garbevan.smartask.question.beans.CommentItem;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 删除评论回调
 */
public final class CommentDeleteCallback extends BaseRequest.HttpResponseCallback {
    public final CommentItem comment;

    public CommentDeleteCallback(CommentItem _comment) {
        comment = _comment;
    }

    @Override
    public void onResponse(int statusCode, String error, Object data) {
        if (statusCode == 200) {
            AppUtils.showToast("删除成功");
            AppUtils.postBaseEvent(CommentEvent.newEvent(5, comment));
        } else {
            AppUtils.showToast(error);
        }
    }
}
