/*
 * Requests the signed-in user's profile by GET and reads the reply as a SelfUserInfo.
 * PhoneCodeActivity sends it right after storing a new token and fills in the user id and token
 * itself.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class LoginGetMyInfoRequest extends BaseRequest {

    public LoginGetMyInfoRequest() {
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/auth/me";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return SelfUserInfo.class;
    }

}
