/*
 * Follows or unfollows a user with a POST carrying user_id; the flag given to the constructor
 * picks the path.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 关注或取消关注用户
 * */
public class FollowActionRequest extends BaseRequest {

    private boolean mToFollow = true;
    public FollowActionRequest(String userId, boolean toFollow) {
        setRequestMethod(HttpMethod.POST);
        mToFollow = toFollow;
        addParams("user_id", userId);
    }

    @Override
    protected String onGetURL() {
        // true gives the follow path and false the delete path; the constructor always overwrites
        // the field's default of true.
        if (mToFollow) {
            return Constants.HOST_POPI + "/user/userFollow";
        } else {
            return Constants.HOST_POPI + "/user/userFollowDel";
        }
    }

}
