/*
 * Builds a GET request to /user/userBySharecode that carries the given code as the sharecode
 * parameter; the response is parsed into a UserInfo.
 */
package app.client.core.home.profile.request;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import cn.garbevan.smartask.login.UserInfo;

/**
 * 通过分享码查找用户
 */
public class ShareCodeRequest extends BaseRequest {
    public ShareCodeRequest(String sharecode) {
        options.method = HttpMethod.GET;
        params.put("sharecode", sharecode);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/userBySharecode";
    }

    @Override
    public Class<?> getResponseClass() {
        return UserInfo.class;
    }
}
