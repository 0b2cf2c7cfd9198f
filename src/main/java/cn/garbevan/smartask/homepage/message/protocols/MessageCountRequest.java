/*
 * Describes a parameterless GET to the message count endpoint. Its response carries count plus
 * separate followCount, fabulousCount, questionCount and answerCount values, each filled in by
 * field name.
 */
package cn.garbevan.smartask.homepage.message.protocols;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class MessageCountRequest extends BaseRequest {

    public MessageCountRequest() {
        config.method = HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/message/count";
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        public int count;
        public int followCount;
        public int fabulousCount;
        public int questionCount;
        public int answerCount;
    }

}
