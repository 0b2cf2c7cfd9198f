/*
 * Ends a repost attempt. submitting is cleared on any reply so another submit can happen. Success
 * then shows a toast and closes the repost screen, while failure only shows the server error.
 */
package f.a.c.topic;

import cn.garbevan.smartask.topic.TopicRepostActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class TopicRepostCallback extends BaseRequest.HttpResponseCallback {
    public final TopicRepostActivity activity;

    public TopicRepostCallback(TopicRepostActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onResponse(int statusCode, String error, Object _data) {
        activity.submitting = false;
        if (statusCode == 200) {
            AppUtils.showToast("转发成功");
            activity.finish();
        } else {
            AppUtils.showToast(error);
        }
    }
}
