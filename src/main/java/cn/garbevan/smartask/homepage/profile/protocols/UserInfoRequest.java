/*
 * Loads one user's data with a GET, putting the user id in the path and parsing the reply into
 * UserInfo.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 获取用户信息
 * */
public class UserInfoRequest extends BaseRequest {

    private String mUserId;
    public UserInfoRequest(String userId) {
        setRequestMethod(HttpMethod.GET);
        mUserId = userId;
    }

    @Override
    protected String onGetURL() {
        // For example, user id "42" gives HOST_POPI + "/user/user/42".
        return Constants.HOST_POPI + "/user/user/" + mUserId;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return UserInfo.class;
    }
}
