/*
 * Sends the given user id as user_id to /user/userBlacklistDel, using BaseRequest's default HTTP
 * method.
 */
package app.client.main.profile.ui.block;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 解除拉黑
 */
public class UnblockUserRequest extends BaseRequest {
    public UnblockUserRequest(String userId) {
        params.put("user_id", userId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/userBlacklistDel";
    }
}
