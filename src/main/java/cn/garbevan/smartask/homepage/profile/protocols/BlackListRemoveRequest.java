/*
 * Removes a user from the blacklist by sending its user_id to the blacklist delete path.
 * getRequestMethod always answers POST, whatever method is set elsewhere.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 移除黑名单中
 * */
public class BlackListRemoveRequest extends BaseRequest {

    public BlackListRemoveRequest(String userId) {
        addParams("user_id", userId);
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/userBlacklistDel";
    }

}
