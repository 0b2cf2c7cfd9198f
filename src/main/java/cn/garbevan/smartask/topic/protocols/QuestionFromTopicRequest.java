/*
 * Fetches a page of questions linked to a topic by GET, with the topic id in the path and the page
 * number plus a fixed size of 20 as parameters. The response is parsed into Resp, which carries
 * the question list, the current page and the total.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.Question;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionFromTopicRequest extends BaseRequest {
    private int mId;

    public QuestionFromTopicRequest(int id, int page) {
        setRequestMethod(HttpMethod.GET);
        addParams("page", String.valueOf(page));
        addParams("pageSize", String.valueOf(20));
        mId = id;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/questionFromDynamic/" + mId;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    public static class Resp extends BaseResponse {
        /**
         * The JSON key data is read into this list.
         */
        @SerializedName("data")
        public List<Question> list;
        public int current_page;
        public int total;
    }
}
