/*
 * A GET whose only input is the user id, added unescaped to the path: id 42 gives apiUrl +
 * "/user/merge/42". The reply is parsed as SimpleUserInfo.
 */
package app.account.request;

import cn.garbevan.smartask.login.SimpleUserInfo;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

// 按用户ID获取合并用户信息
public class MergeUserRequest extends BaseRequest {

	public String userId;

	public MergeUserRequest(String userId) {
		this.requestConfig.method = HttpMethod.GET;
		this.userId = userId;
	}

	@Override
	public Class<?> getResultClass() {
		return SimpleUserInfo.class;
	}

	@Override
	public String getUrl() {
		return ApiConfig.apiUrl + "/user/merge/" + this.userId;
	}

}
