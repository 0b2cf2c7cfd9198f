package client.shared.module.question.comment;

import android.view.View;

import cn.garbevan.smartask.question.comment.CommentListActivity;
import cn.garbevan.smartask.question.comment.QuestionCommentListRequest;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

public class CommentListCallback extends HttpResponseCallback {
    public final CommentListActivity activity;

    public CommentListCallback(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        CommentListActivity a = activity;
        a.refreshLayout.finishRefresh(code == 200);
        if (code != 200) {
            AppUtils.showToast(message);
            return;
        }
        QuestionCommentListRequest.Resp resp = (QuestionCommentListRequest.Resp) data;
        a.commentAdapter.setItems(resp.data, false);
        a.commentCount = resp.total;
        a.countView.setText(String.valueOf(resp.total));
        a.hintView.setVisibility(a.commentAdapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
