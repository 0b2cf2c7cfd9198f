/*
 * Builds a GET request for one page from the focusDynamic path on HOST_POPI, fixing the page size
 * at 15 and parsing the reply as TopicListResult.
 */
package cn.garbevan.smartask.homepage.discovery.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.TopicListResult;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 发现关注列表
 */
public class DiscoveryFocusListRequest extends BaseRequest {

    public DiscoveryFocusListRequest(int page) {
        setRequestMethod(HttpMethod.GET);
        addParams("page", String.valueOf(page));
        // The page size is not a constructor argument, so every request asks for 15 items.
        addParams("pageSize", String.valueOf(15));
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/dynamic/focusDynamic";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TopicListResult.class;
    }
}
