/*
 * Request to the message count endpoint; it adds no parameters and keeps BaseRequest's method and
 * response handling.
 */
package app.message.list;

import cn.garbevan.smartask.homepage.message.MessageListActivity;

import app.common.ApiConfig;
import com.zalrimex.repository.network.BaseRequest;

public class MessageCountRequest2 extends BaseRequest {

    public MessageCountRequest2(MessageListActivity ignored) {
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl+"/message/count";
    }

}
