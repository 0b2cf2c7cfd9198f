/*
 * Sends a logout request with no parameters and supplies only the endpoint URL.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class LoginOutRequest extends BaseRequest {

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/auth/logout";
    }

}
