/*
 * Sets up the user search call. It sends page, a fixed size of 21 and the keywords to the user
 * search endpoint, and maps the reply into Resp with a total and a user list read from the JSON
 * key data.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import cn.garbevan.smartask.login.UserInfo;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.BaseRequest;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserRequest extends BaseRequest {

    public static class Resp extends BaseResponse {
        public int total;
        @SerializedName("data")
        public List<UserInfo> userList;
    }

    public SearchUserRequest(String word, int page) {
        super();
        params.put("page", String.valueOf(page));
        // 21 users fill seven full rows of the three-column grid in SearchUserActivity.
        params.put("size", "21");
        params.put("keywords", word);
    }

    @Override
    public Class<?> getResponseClass() {
        return SearchUserRequest.Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/searchUserDetail";
    }
}
