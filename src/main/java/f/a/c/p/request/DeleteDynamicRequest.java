/*
 * POST request that deletes a topic. Its visit code goes in the URL path rather than in the
 * parameters.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.HttpMethod;

import com.zalrimex.repository.network.BaseRequest;

public class DeleteDynamicRequest extends BaseRequest {
    public String dynamicVisitCode;

    public DeleteDynamicRequest(String dynamicVisitCode) {
        this.config.method = HttpMethod.POST;
        this.dynamicVisitCode = dynamicVisitCode;
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/deleteDynamicByVC/" + dynamicVisitCode;
    }
}
