package f.a.c.topic;

import app.common.ApiConfig;

import app.text.StringHelper;

import lib.base.support.http.BaseRequest;

/**
 * 删除评论
 */
public final class DeleteCommentRequest extends BaseRequest {
    @Override
    public String getUrl() {
        return StringHelper.concat(new StringBuilder(), ApiConfig.apiUrl, "/dynamic/deleteComment");
    }
}
