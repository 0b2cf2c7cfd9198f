/*
 * Describes the GET request for one page of the blacklist: the page number plus a fixed page size
 * of 20, sent to the userBlacklist path under ApiConfig.apiUrl, with the reply parsed into Resp.
 */
package cn.garbevan.smartask.homepage.profile.blacklist;

import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import app.common.ApiConfig;

import app.text.StringHelper;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class BlackListRequest extends BaseRequest {

    public BlackListRequest(int page) {
        super();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(20));
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return StringHelper.concat(new StringBuilder(), ApiConfig.apiUrl, "/user/userBlacklist");
    }

    /**
     * The JSON data array becomes blackList, and total is the full count that a caller can compare
     * with the rows loaded so far.
     */
    public static class Resp extends BaseResponse {
        @SerializedName("data")
        public List<UserInfo> blackList;
        public int total;
    }
}
