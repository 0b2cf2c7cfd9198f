/*
 * Sends a code and a reason to the account-deletion path. AccountDetailRequest reads the deletion
 * state from the same path with GET.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 注销账号
 * */
public class AccountDeleteRequest extends BaseRequest {

    public AccountDeleteRequest(String code, String reason) {
        addParams("code", code);
        addParams("reason", reason);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/cancelAccount";
    }
}
