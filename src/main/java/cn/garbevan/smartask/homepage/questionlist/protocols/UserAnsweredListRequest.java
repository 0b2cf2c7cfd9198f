/*
 * Same request as MyAnsweredListRequest, constructor arguments included. Only the reply class
 * differs: it parses current_page, total, and the "data" array as a list of Question.
 */
package cn.garbevan.smartask.homepage.questionlist.protocols;

import com.google.gson.annotations.SerializedName;
import com.zalrimex.repository.network.BaseResponse;

import java.util.List;

import cn.garbevan.smartask.question.beans.Question;

/**
 * MyAnsweredListRequest with the rows parsed as the newer question bean (profile tab)
 */
public class UserAnsweredListRequest extends MyAnsweredListRequest {

    public static class Resp extends BaseResponse {
        public int current_page;
        public int total;
        @SerializedName("data")
        public List<Question> list;
    }

    public UserAnsweredListRequest(String userId, int page) {
        super(userId, page);
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }
}
