/*
 * Builds a POST for one page of the question list for a source, with the page size fixed at 20,
 * sent to ApiConfig.apiUrl followed by "/question/questionList".
 */
package app.question.box.request;

import com.zalrimex.repository.network.HttpMethod;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;

public class QuestionListRequest extends BaseRequest {
    public QuestionListRequest(String source, int page) {
        config.method = HttpMethod.POST;
        params.put("source", source);
        // Example: page 3 is sent as the string "3".
        params.put("page", String.valueOf(page));
        params.put("pageSize", "20");
    }

    @Override
    public String getUrl() {
        return new StringBuilder().append(ApiConfig.apiUrl)
                .append("/question/questionList")
                .toString();
    }
}
