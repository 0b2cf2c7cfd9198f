/*
 * Sends a single code parameter to /user/merge under ApiConfig.apiUrl, with BaseRequest parsing
 * the reply as TokenInfo.
 */
package app.account.request;

import cn.garbevan.smartask.login.TokenInfo;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class MergeByCodeRequest extends BaseRequest {

    public MergeByCodeRequest(String code) {
        params.put("code", code);
    }

    @Override
    public Class<?> getResultClass() {
        return TokenInfo.class;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.apiUrl);
        sb.append("/user/merge");
        return sb.toString();
    }

}
