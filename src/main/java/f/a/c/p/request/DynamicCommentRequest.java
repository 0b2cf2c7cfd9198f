/*
 * Request to the comment endpoint, carrying the topic visit code and the comment text as
 * parameters.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class DynamicCommentRequest extends BaseRequest {

    public DynamicCommentRequest(String visitCode, String txtContent) {
        this.params.put("visitCode", visitCode);
        this.params.put("txtContent", txtContent);
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/comment";
    }
}
