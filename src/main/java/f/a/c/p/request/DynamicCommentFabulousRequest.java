/*
 * Request to like or unlike a comment. It sends the visit code with status "1" to add a like and
 * "0" to remove it.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class DynamicCommentFabulousRequest extends BaseRequest {

    public DynamicCommentFabulousRequest(String commentVisitCode, boolean addFabulous) {
        String status = addFabulous ? "1" : "0";
        this.params.put("status", status);
        this.params.put("visitCode", commentVisitCode);
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/commentFabulous";
    }
}
