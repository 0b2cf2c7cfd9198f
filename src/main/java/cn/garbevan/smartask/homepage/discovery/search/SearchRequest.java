/*
 * Sets up the first-page search call. It sends page, a fixed size of 10 and the keywords to the
 * dynamic search endpoint, and maps the reply into Resp, which holds one page of topics plus an
 * optional block of matching users.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import app.common.ApiConfig;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.TopicListResult;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.utils.INoProguard;
import com.zalrimex.repository.network.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRequest extends BaseRequest {

    public static class Resp extends BaseResponse {
        public TopicListResult dynamicList;
        public UserListResult userList;
    }

    /**
     * The users arrive under the JSON key data; total is the server's count and feeds the
     * related-users title.
     */
    public static class UserListResult implements INoProguard {
        @SerializedName("data")
        public List<UserInfo> userList;
        public int total;
    }

    public SearchRequest(String word, int page) {
        super();
        params.put("page", String.valueOf(page));
        params.put("size", "10");
        params.put("keywords", word);
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/dynamic/searchDynamic";
    }
}
