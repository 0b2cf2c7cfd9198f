/*
 * Describes a GET request for one page of recommended users at the recommendUsers path on
 * HOST_POPI, sending the page number and page size as string parameters. The reply is parsed into
 * Resp, whose userList is filled from the JSON key userList.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询推荐好友列表
 */
public class RecommendUsersRequest extends BaseRequest {

    public RecommendUsersRequest(int pageNo, int pageSize) {
        setRequestMethod(HttpMethod.GET);
        addParams("page", String.valueOf(pageNo));
        addParams("pageSize", String.valueOf(pageSize));
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/recommendUsers";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    /**
     * Adds only the user list to the fields of BaseResponse.
     */
    public static class Resp extends BaseResponse {
        @SerializedName("userList")
        public List<SimpleUserInfo> userList;
    }
}
