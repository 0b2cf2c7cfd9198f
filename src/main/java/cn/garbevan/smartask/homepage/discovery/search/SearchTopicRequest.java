/*
 * Builds a search request that sends the keywords, a page number and a fixed size of 10 to
 * searchDynamicDetail on HOST_POPI, parsing the reply as TopicListResult. It sets no HTTP method,
 * so the BaseRequest default applies.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.TopicListResult;

import com.zalrimex.repository.network.BaseRequest;

public class SearchTopicRequest extends BaseRequest {


    public SearchTopicRequest(String keywords, int page) {
        addParams("page", String.valueOf(page));
        // This request sends the key size, where the other list requests send pageSize.
        addParams("size", "10");
        addParams("keywords", keywords);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/dynamic/searchDynamicDetail";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TopicListResult.class;
    }
}
