/*
 * Sends the given user id as user_id to /user/fansDel, using BaseRequest's default HTTP method.
 */
package app.core.module.home.profile.request;

import com.zalrimex.repository.network.BaseRequest;

import app.common.ApiConfig;

/**
 * 移除粉丝
 */
public class RemoveFanRequest extends BaseRequest {

    public RemoveFanRequest(String userId) {
        params.put("user_id", userId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/fansDel";
    }
}
