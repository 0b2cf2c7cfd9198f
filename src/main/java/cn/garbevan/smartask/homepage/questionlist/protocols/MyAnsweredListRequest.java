/*
 * Describes a GET for one page of a given user's questions, with page and a fixed pageSize of 10
 * sent as parameters.
 */
package cn.garbevan.smartask.homepage.questionlist.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyAnsweredListRequest extends BaseRequest {

    private String mUserId;

    public MyAnsweredListRequest(String userId, int page) {
        setRequestMethod(HttpMethod.GET);
        mUserId = userId;
        addParams("page", String.valueOf(page));
        addParams("pageSize", String.valueOf(10));
    }

    @Override
    protected String onGetURL() {
        // The user id is placed in the path rather than the query, so each user's list comes from
        // its own URL.
        return Constants.HOST_POPI + "/user/getQuestionFromUser/" + mUserId;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    /**
     * The reply's data array maps onto list. total is the overall count a caller compares against
     * its loaded count to stop paging.
     */
    public static class Resp extends BaseResponse{
        public int current_page;
        public int total;
        @SerializedName("data")
        public List<Question> list;
    }
}
