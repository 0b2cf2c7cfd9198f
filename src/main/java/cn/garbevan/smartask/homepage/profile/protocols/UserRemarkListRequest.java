/*
 * GET request for remark names changed since a given time. The long timestamp is sent as a decimal
 * string in lastUpdateTime. The reply is a plain holder whose data list pairs a user_id with a
 * name.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import com.google.gson.annotations.SerializedName;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.utils.INoProguard;

import java.util.List;

import app.common.ApiConfig;

/**
 * 自某时刻以来改动过的备注名
 */
public class UserRemarkListRequest extends BaseRequest {

    public static class RemarkItem implements INoProguard {
        @SerializedName("user_id")
        public String userId;
        public String name;
    }

    public static class Resp implements INoProguard {
        public List<RemarkItem> data;
    }

    /**
     * No page is sent, unlike the paged requests here, so one reply carries the whole list of
     * changes.
     */
    public UserRemarkListRequest(long lastUpdateTime) {
        config.method = HttpMethod.GET;
        params.put("lastUpdateTime", String.valueOf(lastUpdateTime));
    }

    @Override
    public Class<?> getResultClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/remarkList";
    }
}
