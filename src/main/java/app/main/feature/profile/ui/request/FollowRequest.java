/*
 * Builds the request that follows or unfollows a user; the follow flag picks the endpoint and the
 * user id is the only parameter.
 */
package app.main.feature.profile.ui.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 关注 / 取消关注
 */
public class FollowRequest extends BaseRequest {
    /**
     * Fixed at construction, so one instance always targets the same endpoint; true follows and
     * false unfollows.
     */
    public final boolean follow;

    public FollowRequest(String userId, boolean follow) {
        this.follow = follow;
        params.put("user_id", userId);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + (follow ? "/user/userFollow" : "/user/userFollowDel");
    }
}
