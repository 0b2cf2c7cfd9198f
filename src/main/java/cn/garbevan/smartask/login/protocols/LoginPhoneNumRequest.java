/*
 * Logs in with a phone number and verification code and reads the reply as a TokenInfo.
 * requestLogin in PhoneCodeActivity sends it when the page type is neither bind nor auth.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.login.TokenInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class LoginPhoneNumRequest extends BaseRequest {

    public LoginPhoneNumRequest(String phone, String code) {
        addParams("phone", phone);
        addParams("code", code);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/auth/login";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TokenInfo.class;
    }

}
