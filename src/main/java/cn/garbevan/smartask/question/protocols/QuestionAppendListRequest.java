/*
 * Describes a paged GET request for the appended entries of one question. The question id goes
 * into the URL path, while page, a fixed page size of 20 and a caller-supplied lastTimeStamp are
 * sent as query parameters. The reply is parsed into Resp, which holds a total count and a list of
 * QAListItem.
 */
package cn.garbevan.smartask.question.protocols;

import cn.garbevan.smartask.question.beans.QAListItem;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class QuestionAppendListRequest extends BaseRequest {
    public String questionId;

    public QuestionAppendListRequest(String questionId, int page, long lastTimeStamp) {
        this.questionId = questionId;
        config.method = HttpMethod.GET;
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        params.put("lastTimeStamp", String.valueOf(lastTimeStamp));
    }

    @Override public String getUrl() {
        return ApiConfig.apiUrl + "/question/questionAppend/" + questionId;
    }

    @Override public Class<?> getResponseClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        public int total;
        public List<QAListItem> data;
    }
}
