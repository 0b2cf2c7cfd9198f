/*
 * Asks the server to send a verification code to the given phone number. There is no
 * onGetObjectClass override, so the response class is left to BaseRequest.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class LoginGetSMSCodeRequest extends BaseRequest {

    public LoginGetSMSCodeRequest(String phone) {
        addParams("phone", phone);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/unuser/sms";
    }

}
