/*
 * Fetches the signed-in user's own profile with a GET to /auth/me. It sends no parameters and
 * relies on the shared BaseRequest headers, such as the Authorization token AccountManager sets.
 */
package app.account.request;

import cn.garbevan.smartask.login.SelfUserInfo;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class SelfUserInfoRequest extends BaseRequest {

	public SelfUserInfoRequest() {
		this.requestConfig.method = HttpMethod.GET;
	}

	@Override
	public Class<?> getResultClass() {
		return SelfUserInfo.class;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(ApiConfig.apiUrl);
		sb.append("/auth/me");
		return sb.toString();
	}

}
