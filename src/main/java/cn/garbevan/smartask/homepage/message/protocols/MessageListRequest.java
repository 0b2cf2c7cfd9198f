/*
 * Describes a paged GET to the message list endpoint with 20 items per page. Its response holds a
 * total and a list of MessageItem objects, read from the JSON fields of the same names.
 */
package cn.garbevan.smartask.homepage.message.protocols;

import cn.garbevan.smartask.homepage.message.MessageItem;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class MessageListRequest extends BaseRequest {

    public MessageListRequest(int page) {
        // The page number is sent as a string, while the page size is fixed at 20 for every call.
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
        config.method = HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/message/message";
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        public int total;
        public List<MessageItem> data;
    }

}
