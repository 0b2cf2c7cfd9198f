/*
 * GET request for one topic's details, with the visit code in the URL path. Topic is declared as
 * the response class.
 */
package f.a.c.p.request;

import app.common.ApiConfig;

import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.repository.network.HttpMethod;

import com.zalrimex.repository.network.BaseRequest;

public class DynamicDetailRequest extends BaseRequest {
    public String visitCode;

    public DynamicDetailRequest(String visitCode) {
        this.visitCode = visitCode;
        this.config.method = HttpMethod.GET;
    }

    @Override public Class<?> getResponseClass() {
        return Topic.class;
    }

    @Override public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/dynamicDetailByVC/" + visitCode;
    }
}
