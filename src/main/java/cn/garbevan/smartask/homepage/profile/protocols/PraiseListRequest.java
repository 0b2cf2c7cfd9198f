/*
 * Paged GET request, 20 rows per page, whose reply lists likes: each PraiseItem pairs a UserInfo
 * with a Topic, and the reply's "data" array maps to praiseList alongside total. Only page and
 * pageSize are sent, with no user id, so the endpoint alone decides whose likes come back.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import com.google.gson.annotations.SerializedName;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.utils.INoProguard;

import java.util.List;

import app.common.ApiConfig;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.Topic;

/**
 * 我的动态收到的赞
 */
public class PraiseListRequest extends BaseRequest {

    public static class PraiseItem implements INoProguard {
        public UserInfo fromUser;
        public Topic dynamicDetail;
    }

    public static class Resp extends BaseResponse {
        @SerializedName("data")
        public List<PraiseItem> praiseList;
        public int total;
    }

    public PraiseListRequest(int page) {
        config.method = HttpMethod.GET;
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
    }

    @Override
    public Class<?> getResultClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/fabulousList";
    }
}
