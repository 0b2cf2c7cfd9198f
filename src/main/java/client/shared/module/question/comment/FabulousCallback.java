package client.shared.module.question.comment;

import android.view.View;

import cn.garbevan.smartask.event.CommentEvent;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentListActivity;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class FabulousCallback extends HttpResponseCallback {
    public final CommentListActivity activity;
    public final CommentItem item;
    public final View view;
    public final boolean like;

    public FabulousCallback(CommentListActivity activity, CommentItem item, View view, boolean like) {
        this.activity = activity;
        this.item = item;
        this.view = view;
        this.like = like;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        if (code != 200) {
            AppUtils.showToast(message);
            return;
        }
        item.hasFabulous = like ? 1 : 0;
        view.setSelected(like);
        AppUtils.postBaseEvent(CommentEvent.newEvent(like ? CommentEvent.TYPE_PRAISE : CommentEvent.TYPE_PRAISE_CANCEL, item));
    }
}
