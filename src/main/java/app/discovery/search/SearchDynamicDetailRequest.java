/*
 * Request for one page of dynamic search results, ten per page, for the given keywords; the
 * response is parsed into TopicListResult.
 */
package app.discovery.search;

import cn.garbevan.smartask.topic.beans.TopicListResult;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class SearchDynamicDetailRequest extends BaseRequest {

    public SearchDynamicDetailRequest(String keywords, int page) {
        params.put("page", String.valueOf(page));
        // Unlike the feed requests, the page size key here is size, not pageSize.
        params.put("size", "10");
        params.put("keywords", keywords);
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl+"/dynamic/searchDynamicDetail";
    }

    @Override
    public Class<?> getResponseClass() {
        return TopicListResult.class;
    }

}
