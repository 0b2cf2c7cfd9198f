/*
 * Request whose path picks the collect or cancel-collect endpoint from the flag and ends with the
 * visit code.
 */
package app.client.core.user.collect.request;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 收藏 / 取消收藏动态
 */
public class CollectRequest extends BaseRequest {
    public final String visitCode;
    public final boolean collect;

    public CollectRequest(String visitCode, boolean collect) {
        this.visitCode = visitCode;
        this.collect = collect;
    }

    @Override
    public String getUrl() {
        // Example: collect true with visitCode "abc" yields apiUrl + "/dynamic/collectByVC/abc".
        return ApiConfig.apiUrl + (collect ? "/dynamic/collectByVC/" : "/dynamic/cancelCollectByVC/") + visitCode;
    }
}
