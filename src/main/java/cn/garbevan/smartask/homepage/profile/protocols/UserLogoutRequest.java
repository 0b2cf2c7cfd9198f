/*
 * Logs out with a POST to the logout path. It carries no parameters and does not override the
 * response class.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 退出登录
 * */
public class UserLogoutRequest extends BaseRequest {

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/auth/logout";
    }

}
