/*
 * Repost request that sends the visit code and the text. The comment flag is encoded as "1" when
 * true and "2" when false.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class RepostRequest extends BaseRequest {

    public RepostRequest(String visitCode, String txtContent, boolean comment) {
        this.params.put("visitCode", visitCode);
        this.params.put("txtContent", txtContent);
        String commentValue = comment ? "1" : "2";
        this.params.put("comment", commentValue);
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/repost";
    }
}
