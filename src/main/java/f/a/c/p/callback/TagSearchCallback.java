/*
 * Receives tag search results and replaces the activity's tag adapter items with the returned tag
 * list. A failed code or a missing body leaves the list unchanged and shows nothing.
 */
package f.a.c.p.callback;

import cn.garbevan.smartask.topic.protocols.TagSearchRequest;
import cn.garbevan.smartask.topic.topictag.TopicTagSelectActivity;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class TagSearchCallback extends HttpResponseCallback {

    public final TopicTagSelectActivity activity;

    public TagSearchCallback(TopicTagSelectActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(int code, String message, Object obj) {
        TagSearchRequest.Resp response = (TagSearchRequest.Resp) obj;
        if (code == 200 && response != null) {
            activity.tagAdapter.setItems(response.tagList, false);
        }
    }
}
