package client.shared.module.question.comment;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 发表评论 (调用方可加 relationAction)
 */
public class CommentPostRequest extends BaseRequest {
    public CommentPostRequest(String questionId, String text, String replyCommentId) {
        config.method = HttpMethod.POST;
        params.put("visitCode", questionId);
        params.put("txtContent", text);
        params.put("replyVisitCode", replyCommentId == null ? "" : replyCommentId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/question/comment";
    }

    @Override
    public Class<?> getResponseClass() {
        return cn.garbevan.smartask.question.beans.CommentItem.class;
    }
}
