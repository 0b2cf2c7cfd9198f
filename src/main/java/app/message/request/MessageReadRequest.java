package app.message.request;

import app.common.ApiConfig;
import app.http.BaseRequest;

public class MessageReadRequest extends BaseRequest {
	public MessageReadRequest(String code) {
		params.put("messageCode", code);
	}

	@Override public String getUrl() {
		return ApiConfig.apiUrl + "/message/read";
	}
}
