package cn.garbevan.smartask.homepage.profile.protocols;

import com.google.gson.annotations.SerializedName;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import java.util.List;

import app.common.ApiConfig;
import cn.garbevan.smartask.login.UserInfo;

/**
 * 用户关注的人
 */
public class FollowListRequest extends BaseRequest {

    public static class Resp extends BaseResponse {
        @SerializedName("data")
        public List<UserInfo> fansList;
        public int total;
    }

    public final String userId;

    public FollowListRequest(String userId, int page) {
        this.userId = userId;
        config.method = HttpMethod.GET;
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
    }

    @Override
    public Class<?> getResultClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/focusList/" + userId;
    }
}
