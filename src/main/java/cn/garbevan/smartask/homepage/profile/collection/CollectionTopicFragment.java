/*
 * Shows the signed-in user's collected topics in a TopicListView. The view owns the list, its
 * refresh and load-more gestures and its paging, and asks this fragment for data through its
 * LoadListener. Every load ends in loadTopics, which sends a TopicListRequest for userId and
 * reports success or failure back to the view with a first-page flag. A cached first page stored
 * under "CollectionTopicList" plus the user id is shown before the first request, and a successful
 * first page rewrites that cache.
 */
package cn.garbevan.smartask.homepage.profile.collection;

import android.os.Bundle;
import com.google.gson.reflect.TypeToken;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.beans.TopicListResult;
import cn.garbevan.smartask.topic.views.TopicListView;

import common.util.AppUtils;

import app.account.AccountManager;
import app.common.DataStore;

import app.text.StringHelper;

import app.base.BaseFragment;

import app.profile.ui.collection.TopicListRequest;

import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class CollectionTopicFragment extends BaseFragment {

    public String userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_topic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once here; the request and the cache key in the callback both use this field.
        this.userId = AccountManager.instance.getUserId();

        TopicListView listView = (TopicListView) findView(R.id.refresh_layout);
        listView.setEnableRefresh(true);
        listView.setEnableLoadMore(true);
        listView.setFrom("collection_list");
        listView.setListLoadListener(new TopicListView.LoadListener() {
            @Override
            public void onLoadFirstPage(TopicListView listView) {
                // Refresh path: always requests page 1 and logs a refresh tracking event.
                loadPage(CollectionTopicFragment.this, listView, 1);
                AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "refresh");
            }

            @Override
            public void onLoadPage(TopicListView listView, int page) {
                // Load-more path: the view supplies the page number, and this fragment keeps no
                // counter of its own.
                loadPage(CollectionTopicFragment.this, listView, page);
                AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "loadmore");
            }
        });

        // 先把本地缓存的用户我的动态收藏列表显示出来
         if(AccountManager.instance.isCurrentUser(userId)){
             String key = StringHelper.builder("CollectionTopicList").append(userId).toString();
             String collectionTopicList =  DataStore.get(key);
             if(!TextUtils.isEmpty(collectionTopicList)){
                 // Deserialized with a TypeToken for List<Topic>; an empty or missing entry skips
                 // this step.
                 List<Topic> topic = (List<Topic>) AppUtils.fromJson(collectionTopicList,new TypeToken<List<Topic>>(){}.getType());
                 listView.setInitData(topic);
             }
         }
        // The initial load calls loadTopics directly, so unlike loads from the listener it logs no
        // tracking event.
        loadTopics(listView, 1);
    }

    /**
     * Static forwarder to the instance method loadTopics on the given fragment.
     */
    public static void loadPage(CollectionTopicFragment fragment, TopicListView listView, int page) {
        fragment.loadTopics(listView, page);
    }


    public final void loadTopics(final TopicListView listView, final int page) {
        // Only page 1 counts as first, and this flag decides both what is passed to onDataLoaded
        // and whether the cache is rewritten.
        final boolean firstPage = (page == 1);
        new TopicListRequest(userId, page).send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String statusMsg, Object callbackObj) {
                TopicListResult result = (TopicListResult) callbackObj;
                if (statusCode == 200 && result != null) {
                    listView.onDataLoaded(true, result, firstPage);
                    if(firstPage && AccountManager.instance.isCurrentUser(userId)){
                        // 首页数据缓存下来
                        String key = StringHelper.builder("CollectionTopicList").append(userId).toString();
                        DataStore.put(key,AppUtils.toJson(result.topicList));
                    }
                } else {
                    // Failures, including a 200 without a parsed body, are reported to the view as
                    // unsuccessful with null data and the same first-page flag, followed by a
                    // toast of statusMsg.
                    listView.onDataLoaded(false, null, firstPage);
                    AppUtils.showToast(statusMsg);
                }
            }
        });
    }
}
