/*
 * Builds a social-platform login request from the platform's token, uid and one of the platform
 * codes below, and reads the reply as a TokenInfo. The two setters add optional parameters on top
 * of the three set by the constructor.
 */
package cn.garbevan.smartask.login.protocols;

import android.text.TextUtils;

import cn.garbevan.smartask.login.TokenInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 微信/qq/微博授权登录
 */
public class LoginPlatformRequest extends BaseRequest {

    /**
     * Values for the constructor's platform argument, which is sent unchanged as the "platform"
     * parameter.
     */
    public static final String PLATFOR_WECHAT = "1001";
    public static final String PLATFOR_QQ = "1002";
    public static final String PLATFOR_WEIBO = "1003";

    public LoginPlatformRequest(String token, String uid, String platform) {
        addParams("token", token);
        addParams("uid", uid);
        addParams("platform", platform);
    }

    /**
     * Adds the parameter only for a non-empty value, so a null or "" refresh token leaves the
     * request unchanged.
     */
    public void setRefreshToken(String refreshToken) {
        if (!TextUtils.isEmpty(refreshToken)) {
            addParams("refrehToken", refreshToken);
        }
    }

    /**
     * Follows the same rule: a null or empty open id adds no parameter.
     */
    public void setOpenId(String openId) {
        if (!TextUtils.isEmpty(openId)) {
            addParams("openId", openId);
        }
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/auth/socialiteLogin";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TokenInfo.class;
    }
}
