/*
 * Request that deletes a comment. Callers put the comment id under visitCode, and the URL is the
 * API base plus the delete path.
 */
package f.a.c.topic;

import app.common.ApiConfig;

import app.text.StringHelper;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 删除评论
 */
public final class DeleteCommentRequest extends BaseRequest {
    @Override
    public String getUrl() {
        return StringHelper.concat(new StringBuilder(), ApiConfig.apiUrl, "/dynamic/deleteComment");
    }
}
