/*
 * GET request for the comments of one question. The question id goes into the URL path, and the
 * response is parsed into Resp, which holds the comment list and totals.
 */
package cn.garbevan.smartask.question.comment;

import cn.garbevan.smartask.question.beans.CommentItem;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class QuestionCommentListRequest extends BaseRequest {

    public static class Resp extends BaseResponse {
        public List<CommentItem> data;
        public int total;
        public int fabulousNum;
    }

    public String questionId;

    public QuestionCommentListRequest(String code) {
        this.questionId = code;
        requestConfig.method = HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // An id of abc gives apiUrl + "/question/comment/abc". The id is appended as it is,
        // without encoding.
        return ApiConfig.apiUrl + "/question/comment/" + questionId;
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }
}
