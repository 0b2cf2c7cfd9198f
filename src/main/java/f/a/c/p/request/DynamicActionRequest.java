/*
 * Request to the dynamic action endpoint. It sends a visit code and an action string as
 * parameters, using the base request's default method.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class DynamicActionRequest extends BaseRequest {

    public DynamicActionRequest(String visitCode, String action) {
        this.params.put("visitCode", visitCode);
        this.params.put("action", action);
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/action";
    }
}
