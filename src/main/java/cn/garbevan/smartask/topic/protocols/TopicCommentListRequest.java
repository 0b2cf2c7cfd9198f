/*
 * Builds a GET request for one page of a topic's comments, 20 at a time. The topic id goes into
 * the URL path, and an optional cursor is sent as lastVisitCode. The response carries the comment
 * list and a total count.
 */
package cn.garbevan.smartask.topic.protocols;

import android.text.TextUtils;

import cn.garbevan.smartask.question.beans.CommentItem;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class TopicCommentListRequest extends BaseRequest {

    public String topicId;

    public static class Resp extends BaseResponse {
        public List<CommentItem> data;
        public int total;
    }

    public TopicCommentListRequest(String topicId, String cursor) {
        this.config.method = HttpMethod.GET;
        this.topicId = topicId;
        params.put("pageSize", "20");
        // A null or empty cursor leaves lastVisitCode out of the request entirely.
        if (!TextUtils.isEmpty(cursor)) params.put("lastVisitCode", cursor);
    }


    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/comment/" + topicId;
    }

}
