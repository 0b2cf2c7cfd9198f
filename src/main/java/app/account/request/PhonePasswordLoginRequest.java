/*
 * Sends a verification code and password to /auth/phonePwd; no result class is given here, so the
 * reply is handled as BaseRequest does by default.
 */
package app.account.request;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class PhonePasswordLoginRequest extends BaseRequest {

	public PhonePasswordLoginRequest(String verifyCode, String password) {
		params.put("verifyCode", verifyCode);
		params.put("password", password);
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.apiUrl);
		sb.append("/auth/phonePwd");
		return sb.toString();
	}

}
