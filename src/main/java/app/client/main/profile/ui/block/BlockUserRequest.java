/*
 * Sends the given user id as user_id to /user/userBlacklist, using BaseRequest's default HTTP
 * method.
 */
package app.client.main.profile.ui.block;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 拉黑用户
 */
public class BlockUserRequest extends BaseRequest {
    public BlockUserRequest(String userId) {
        params.put("user_id", userId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/userBlacklist";
    }
}
