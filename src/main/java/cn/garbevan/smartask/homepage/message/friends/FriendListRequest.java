/*
 * Describes a GET to the mutual-follow user endpoint for one page of users. Its response type maps
 * the JSON "data" array to friendList, alongside total.
 */
package cn.garbevan.smartask.homepage.message.friends;

import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class FriendListRequest extends BaseRequest {

    public FriendListRequest(int page) {
        config.method = HttpMethod.GET;
        params.put("page", String.valueOf(page));
        // The page size is fixed at 20 for every request, so callers only choose the page number.
        params.put("pageSize", "20");
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/getFocusEachOther";
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        public int total;
        @SerializedName(value = "data")
        public List<UserInfo> friendList;
    }

}
