/*
 * Request that sets a topic's permission. It sends the visit code and the permission as a decimal
 * string, so 3 is sent as "3".
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class DynamicPermissionRequest extends BaseRequest {

    public DynamicPermissionRequest(String visitCode, int permission) {
        this.params.put("visitCode", visitCode);
        this.params.put("permission", String.valueOf(permission));
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/dynamicPermission";
    }
}
