/*
 * Builds a request to the user/canPrivateChat endpoint carrying a user id, message source and
 * conversation flag, and names Resp as the class its reply is parsed into.
 */
package cn.garbevan.im.utils;

import com.zalrimex.repository.network.BaseResponse;

import com.zalrimex.repository.network.BaseRequest;

public class CheckChatPermissionRequest extends BaseRequest {
    public CheckChatPermissionRequest(String userId, int msgSource, boolean hasConv){
        data.put("user_id", userId);
        data.put("source", String.valueOf(msgSource));
        // All parameters are sent as strings: true becomes "1" and false "0", and source 3 becomes
        // "3".
        data.put("hasConv", hasConv?"1":"0");
    }
    @Override public Class<?> getResponseClass() {
        return Resp.class;
    }
    @Override public String getUrl() {
        return app.common.ApiConfig.apiUrl + "/user/canPrivateChat";
    }
    public static class Resp extends BaseResponse{
        public int privateChat;
        public String msgType;
    }
}
