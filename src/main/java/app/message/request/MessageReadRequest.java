/*
 * Request that sends one message code as messageCode to the message read endpoint under the
 * configured API base URL.
 */
package app.message.request;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class MessageReadRequest extends BaseRequest {
	public MessageReadRequest(String code) {
		params.put("messageCode", code);
	}

	@Override public String getUrl() {
		return ApiConfig.apiUrl + "/message/read";
	}
}
