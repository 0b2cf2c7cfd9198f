/*
 * Adds a user to the blacklist with a POST to the same path that BlackListRequest reads with GET,
 * so the request method is what separates the two.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 加入黑名单
 * */
public class BlackListAddRequest extends BaseRequest {

    public BlackListAddRequest(String userId) {
        addParams("user_id", userId);
    }

    /**
     * The int form becomes the same "user_id" string parameter that the String constructor sends.
     */
    public BlackListAddRequest(int userId) {
        addParams("user_id", String.valueOf(userId));
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/userBlacklist";
    }

}
