/*
 * GET request for one page of topics under a tag, twenty per page, with TopicListResult as the
 * response class.
 */
package f.a.c.p.request;

import cn.garbevan.smartask.topic.beans.TopicListResult;

import app.common.ApiConfig;

import com.zalrimex.repository.network.HttpMethod;

import com.zalrimex.repository.network.BaseRequest;

public class TagTopicListRequest extends BaseRequest {
    public String tagName;
    public int sortType;

    public TagTopicListRequest(String tagName, int sortType, int page) {
        this.config.method = HttpMethod.GET;
        this.tagName = tagName;
        this.sortType = sortType;
        this.params.put("page", String.valueOf(page));
        this.params.put("pageSize", "20");
    }

    @Override public Class<?> getResponseClass() {
        return TopicListResult.class;
    }

    @Override public String getPath() {
        // Sort type 2 selects the newTag path. Every other value, such as 0 or 1, falls through to
        // the hotTag path.
        if (sortType == 2) {
            return ApiConfig.apiUrl + "/dynamic/newTag/" + tagName;
        } else {
            return ApiConfig.apiUrl + "/dynamic/hotTag/" + tagName;
        }
    }
}
