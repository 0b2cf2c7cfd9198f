/*
 * Builds a request that sends one phone parameter to the showUsers path on HOST_POPI, overriding
 * neither HTTP method nor response class.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class FriendsContactRequest extends BaseRequest {

    public FriendsContactRequest(String phone) {
        addParams("phone", phone);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/showUsers";
    }
}
