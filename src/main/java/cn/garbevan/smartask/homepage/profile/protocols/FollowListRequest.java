package cn.garbevan.smartask.homepage.profile.protocols;

import app.common.ApiConfig;

/**
 * 用户关注的人: FansListRequest's page and reply, from the follow list's path
 */
public class FollowListRequest extends FansListRequest {

    public FollowListRequest(String userId, int page) {
        super(userId, page);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/focusList/" + userId;
    }
}
