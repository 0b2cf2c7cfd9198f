/*
 * Requests an SMS code at /unuser/sms for a phone; the numeric area code is sent as its decimal
 * string, so 86 becomes "86".
 */
package app.account.request;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class SmsCodeRequest extends BaseRequest {

	public SmsCodeRequest(int areaCode, String phone) {
		params.put("area", String.valueOf(areaCode));
		params.put("phone", phone);
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.apiUrl);
		sb.append("/unuser/sms");
		return sb.toString();
	}

}
