/*
 * Request with no parameters that targets the path for cancelling an account deletion; BaseRequest
 * supplies the HTTP method.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 取消注销账号
 * */
public class AccountDeleteCancelRequest extends BaseRequest {

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/delCancelAccount";
    }
}
