/*
 * Describes a GET for one page of questions from a constant path under Constants.HOST_POPI,
 * sending page and a pageSize of 10.
 */
package cn.garbevan.smartask.homepage.questionlist.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceivedListRequest extends BaseRequest {

    public ReceivedListRequest(int page) {
        setRequestMethod(HttpMethod.GET);
        addParams("page", String.valueOf(page));
        addParams("pageSize", String.valueOf(10));
    }

    /**
     * Returns 10 to match the pageSize sent in the constructor. The two literals are separate, so
     * changing one means changing the other to keep them in step.
     */
    public int getPageSize(){
        return 10;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/question/1";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    /**
     * The data array maps onto list, with current_page and total giving paging information.
     */
    public static class Resp extends BaseResponse{
        public int current_page;
        public int total;
        @SerializedName("data")
        public List<Question> list;
    }
}
