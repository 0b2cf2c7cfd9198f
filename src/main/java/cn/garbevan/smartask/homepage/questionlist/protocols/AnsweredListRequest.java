/*
 * Describes a GET for one page of questions that sends page plus a fixed pageSize of 10 to a
 * constant path under Constants.HOST_POPI, with no user id.
 */
package cn.garbevan.smartask.homepage.questionlist.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnsweredListRequest extends BaseRequest {

    public AnsweredListRequest(int page) {
        setRequestMethod(HttpMethod.GET);
        addParams("page", String.valueOf(page));
        addParams("pageSize", String.valueOf(10));
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/questionFromMe/10";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    /**
     * Parsed from the JSON reply: the data array fills list, while current_page and total give the
     * paging position and overall count.
     */
    public static class Resp extends BaseResponse{
        public int current_page;
        public int total;
        @SerializedName("data")
        public List<Question> list;
    }
}
