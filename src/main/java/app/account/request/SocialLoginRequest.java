/*
 * Trades a third-party login for a TokenInfo: the platform token, the open id (sent under the name
 * uid) and the platform name go to /auth/socialiteLogin.
 */
package app.account.request;

import cn.garbevan.smartask.login.TokenInfo;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class SocialLoginRequest extends BaseRequest {

	public SocialLoginRequest(String token, String openId, String platform) {
		params.put("token", token);
		params.put("uid", openId);
		params.put("platform", platform);
	}

	@Override
	public Class<?> getResultClass() {
		return TokenInfo.class;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.apiUrl);
		sb.append("/auth/socialiteLogin");
		return sb.toString();
	}

}
