/*
 * Sets up the top-words call: a GET with no parameters to the ranking-list endpoint, whose reply
 * maps to Resp holding rankingList as plain strings. SearchActivity sends it when it is created.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class TopWordsRequest extends BaseRequest {

    public static class Resp extends BaseResponse {
        public List<String> rankingList;
    }

    public TopWordsRequest() {
        super();
        // Set after the base constructor runs, so it replaces whatever method the base configured.
        requestConfig.method = HttpMethod.GET;
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/rankingList";
    }
}
