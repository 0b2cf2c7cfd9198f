package cn.garbevan.im;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;

/** Fetches the caller's IM user sig. */
public class IMSignRequest extends BaseRequest {
    public IMSignRequest() {
        config.method = HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/imSign";
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        public String sig;
    }
}
