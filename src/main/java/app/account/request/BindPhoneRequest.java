/*
 * Sends the phone number and SMS code as parameters to /user/bindPhone under ApiConfig.apiUrl, and
 * has BaseRequest parse the reply as TokenInfo.
 */
package app.account.request;

import cn.garbevan.smartask.login.TokenInfo;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class BindPhoneRequest extends BaseRequest {

	public BindPhoneRequest(String phone, String verifyCode) {
		params.put("phone", phone);
		params.put("code", verifyCode);
	}

	@Override
	public Class<?> getResultClass() {
		return TokenInfo.class;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.apiUrl);
		sb.append("/user/bindPhone");
		return sb.toString();
	}

}
