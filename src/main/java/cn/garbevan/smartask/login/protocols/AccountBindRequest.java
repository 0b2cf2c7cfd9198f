/*
 * Sends a phone number and its verification code to the bind-phone endpoint and reads the reply as
 * a TokenInfo, whose token requestBind in PhoneCodeActivity stores.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.login.TokenInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 手机号绑定
 */
public class AccountBindRequest extends BaseRequest {

    public AccountBindRequest(String phone, String code) {
        addParams("phone", phone);
        addParams("code", code);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/bindPhone";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TokenInfo.class;
    }

}
