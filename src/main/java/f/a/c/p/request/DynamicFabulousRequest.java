/*
 * Praise request for a topic whose endpoint depends on the flag. True calls the fabulous path and
 * false the cancel path, and both append the visit code.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class DynamicFabulousRequest extends BaseRequest {
    public boolean fabulous;
    public String visitCode;

    public DynamicFabulousRequest(String visitCode, boolean fabulous) {
        this.fabulous = fabulous;
        this.visitCode = visitCode;
    }

    @Override public String getPath() {
        if (fabulous) {
            return ApiConfig.apiUrl + "/dynamic/fabulousByVC/" + visitCode;
        } else {
            return ApiConfig.apiUrl + "/dynamic/cancelFabulousByVC/" + visitCode;
        }
    }
}
