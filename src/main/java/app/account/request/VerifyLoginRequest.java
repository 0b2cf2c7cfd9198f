/*
 * Logs in with a user id and verification code, both sent as plain parameters to
 * /auth/verifyLogin, with the reply parsed as TokenInfo.
 */
package app.account.request;

import cn.garbevan.smartask.login.TokenInfo;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class VerifyLoginRequest extends BaseRequest {

	public VerifyLoginRequest(String userId, String verifyCode) {
		params.put("userId", userId);
		params.put("verifyCode", verifyCode);
	}

	@Override
	public Class<?> getResultClass() {
		return TokenInfo.class;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.apiUrl);
		sb.append("/auth/verifyLogin");
		return sb.toString();
	}

}
