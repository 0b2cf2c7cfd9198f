/*
 * Delivers a page of topics for a tag to the list view. On a header refresh it also fills the
 * fragment's post count and user info. Success hands the result on; failure passes null and shows
 * the server message.
 */
package f.a.c.p.callback;

import cn.garbevan.smartask.topic.beans.TopicListResult;
import cn.garbevan.smartask.topic.topictag.TagTopicListFragment;
import cn.garbevan.smartask.topic.views.TopicListView;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class TagTopicListCallback extends HttpResponseCallback {

    public final TagTopicListFragment fragment;
    public final boolean updateHeader;
    public final TopicListView listView;

    public TagTopicListCallback(TagTopicListFragment fragment,
        boolean updateHeader, TopicListView listView) {
        this.fragment = fragment;
        this.updateHeader = updateHeader;
        this.listView = listView;
    }

    @Override public void onResponse(int code, String message, Object obj) {
        TopicListResult result = (TopicListResult) obj;
        if (code == 200 && result != null) {
            // Header data comes from the total and from the user of the first topic, so an empty
            // page leaves the header untouched.
            if (updateHeader && result.topicList != null && result.topicList.size() > 0) {
                // 更新 HeaderView 信息
                fragment.postCount = result.total;
                fragment.userInfo = result.topicList.get(0).user;
                // The header callback fires only while the fragment is visible and resumed.
                // Otherwise the values are just stored on the fragment.
                if (fragment.listCallback != null && fragment.isVisible() && fragment.isResumed()) {
                    fragment.listCallback.onHeaderInfoLoaded(fragment.userInfo, fragment.postCount);
                }
            }
            // 加载完成
            this.listView.onDataLoaded(true, result, updateHeader);
        } else {
            this.listView.onDataLoaded(false, null, updateHeader);
            // 非正确结果提示
            AppUtils.showToast(message);
        }
    }
}
