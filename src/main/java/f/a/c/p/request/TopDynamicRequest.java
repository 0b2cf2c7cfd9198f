/*
 * Pin or unpin request for a topic. The visit code goes in the parameters, and the flag picks
 * either the pin endpoint or the pin-delete endpoint.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class TopDynamicRequest extends BaseRequest {
    public boolean top;

    public TopDynamicRequest(String visitCode, boolean top) {
        this.top = top;
        this.params.put("visitCode", visitCode);
    }

    @Override public String getPath() {
        if (top) {
            return ApiConfig.apiUrl + "/dynamic/topDynamicByVC";
        } else {
            return ApiConfig.apiUrl + "/dynamic/topDynamicDelByVC";
        }
    }
}
