/*
 * Builds the GET request for one page of the topics a user has saved.
 */
package app.profile.ui.collection;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import cn.garbevan.smartask.topic.beans.TopicListResult;

/**
 * 我收藏的动态
 */
public class TopicListRequest extends BaseRequest {

    /**
     * The page is sent as text and the page size is fixed at 10, so the caller's paging must step
     * in tens. The user id goes under the key "useid".
     */
    public TopicListRequest(String userId, int page) {
        config.method = HttpMethod.GET;
        params.put("useid", userId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", "10");
    }

    @Override
    public Class<?> getResultClass() {
        return TopicListResult.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/dynamicCollectionList";
    }
}
