package client.shared.module.question.comment;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class CommentFabulousRequest extends BaseRequest {
    public CommentFabulousRequest(String commentId, boolean like) {
        config.method = HttpMethod.POST;
        params.put("visitCode", commentId);
        params.put("status", like ? "1" : "0");
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/question/commentFabulous";
    }
}
