/*
 * Request that posts phone, password and code to /auth/accountList under ApiConfig.apiUrl and
 * reads the reply as Resp. Resp carries hasPwd, a verifyCode string and the LoginInfo accounts
 * tied to the phone.
 */
package cn.garbevan.smartask.login.protocols;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.INoProguard;

import java.util.List;

import app.common.ApiConfig;
import cn.garbevan.smartask.login.LoginInfo;

/**
 * 手机号 + 密码或验证码, 换取该手机号下的帐号列表
 */
public class AccountListRequest extends BaseRequest {

    public static class Resp implements INoProguard {
        public int hasPwd;
        public String verifyCode;
        public List<LoginInfo> userList;
    }

    /**
     * All three keys are put even when a value is null or empty; the caller decides which of
     * password and code is filled.
     */
    public AccountListRequest(String phone, String password, String code) {
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
    }

    @Override
    public Class<?> getResultClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/auth/accountList";
    }
}
