/*
 * Builds the GET request for one page of a user's collected questions, 15 per page, to the
 * questionCollectionList path. Page 1 records the current time in seconds in the static
 * lastTimeStamp, and later pages send that value back, so every page after a first load carries
 * the same stamp. The field is static, so it is shared by every instance, and a later page sent
 * before any page 1 carries 0.
 */
package cn.garbevan.smartask.homepage.profile.collection;

import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.google.gson.annotations.SerializedName;

import app.common.ApiConfig;

import app.text.StringHelper;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class CollectionQuestionListRequest extends BaseRequest {

    /**
     * Seconds, not milliseconds: 12345678 ms is stored as 12345.
     */
    public static long lastTimeStamp;//首页加载时的时间戳

    public CollectionQuestionListRequest(String userId, int page) {
        super();
        config.method = HttpMethod.GET;
        params.put("useid", userId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", "15");
        if (page <= 1) {
            lastTimeStamp = System.currentTimeMillis() / 1000;
        } else {
            params.put("lastTimeStamp", String.valueOf(lastTimeStamp));
        }
    }

    @Override
    public Class<?> getResponseClass() {
        return Resp.class;
    }

    @Override
    public String getUrl() {
        return StringHelper.concat(new StringBuilder(), ApiConfig.apiUrl, "/user/questionCollectionList");
    }

    /**
     * data maps to list, and total is the count a caller compares with its loaded rows to stop
     * load-more.
     */
    public static class Resp extends BaseResponse {
        @SerializedName("data")
        public List<Question> list;
        public int total;
        public int current_page;
    }
}
