/*
 * Fetches one page of the blacklist with GET and parses it into Resp, which holds a total and the
 * list of users.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 黑名单列表
 * */
public class BlackListRequest extends BaseRequest {

    /**
     * The argument is sent as the "page" parameter, with the page size fixed at 20 users.
     */
    public BlackListRequest(int offset) {
        addParams("page", String.valueOf(offset));
        addParams("pageSize", String.valueOf(20));
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/userBlacklist";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {

        public int total;
        /**
         * Gson maps the JSON key "data" onto this field.
         */
        @SerializedName("data")
        public List<SimpleUserInfo> blackList;

    }

}
