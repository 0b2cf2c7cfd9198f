/*
 * Requests a refreshed token without adding any parameters and reads the reply as a TokenInfo.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.login.TokenInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class LoginRefreshRequest extends BaseRequest {

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/auth/refresh";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TokenInfo.class;
    }

}
