/*
 * Builds a paged GET request for questions linked to a topic code. The code goes into the URL
 * path, and page plus a fixed page size of 20 are sent as query parameters. The reply is read into
 * Resp, where the JSON data array maps to list.
 */
package cn.garbevan.smartask.question.protocols;

import cn.garbevan.smartask.question.beans.Question;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class QuestionFromTopicRequest extends BaseRequest {
    public String topicId;
    /**
     * Static, so it is shared by every instance. A first-page request stamps it in seconds, and
     * later pages send that same stamp, which anchors paging to the moment the first page was
     * built.
     */
    public static long lastTimeStamp;

    public QuestionFromTopicRequest(String voiceCode, int page) {
        config.method = HttpMethod.GET;
        params.put("page", String.valueOf(page));
        int pageSize = 20;
        params.put("pageSize", String.valueOf(pageSize));
        this.topicId = voiceCode;
        // Page 0 or 1 sends no lastTimeStamp and only refreshes the stamp. For example, 5000123 ms
        // stores 5000, and page 2 then sends lastTimeStamp=5000.
        if (page <= 1) {
            lastTimeStamp = System.currentTimeMillis() / 1000;
        } else {
            params.put("lastTimeStamp", String.valueOf(lastTimeStamp));
        }
    }

    @Override public String getUrl() {
        return ApiConfig.apiUrl + "/user/questionFromDynamicByVC/" + topicId;
    }

    @Override public Class<?> getResponseClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        public int current_page;
        public int total;

        @SerializedName("data")
        public List<Question> list;
    }
}
