/*
 * Request to the readAllMessage endpoint under the configured API base URL, with no parameters of
 * its own.
 */
package app.message.request;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class ReadAllMessageRequest extends BaseRequest {
	@Override public String getUrl() {
		return ApiConfig.apiUrl + "/message/readAllMessage";
	}
}
