/*
 * Shows a paged list of one user's topics through a TopicListView, which receives the load results
 * and draws them. A load starts either from the view's own LoadListener or from onRefresh and
 * onLoadMore, and every path ends in loadTopics. Its callback stops the right spinner, passes the
 * result to the view, and inside HomePageActivity stores the first page as JSON for the next
 * launch. A scroll listener and onResume keep pull-to-refresh enabled only at the top of the list,
 * and on the home page a publish event triggers a delayed reload.
 */
package cn.garbevan.smartask.homepage.profile;

import common.util.AppUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.beans.TopicListResult;
import cn.garbevan.smartask.topic.views.TopicListView;


import cn.garbevan.smartask.homepage.profile.protocols.UserTopicListRequest;
import app.common.DataStore;
import app.base.BaseFragment;
import app.common2.Logger;
import app.task.Threads;

import com.zalrimex.repository.network.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileTopicListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public TopicListView topicListView;

    /**
     * Known only after the first onRefresh call; until then the refresh-enable and finishRefresh
     * steps are skipped.
     */
    private RefreshLayout refreshLayout;
    public String userId;
    /**
     * Last page successfully loaded after the first; onRefresh resets it to 1.
     */
    public int page;
    /**
     * True while the list shows cached topics; cleared as soon as any response arrives, even a
     * failed one.
     */
    public boolean showingCache = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        AppUtils.ensureEventRegistered(this);

        return inflater.inflate(R.layout.layout_profile_topic_list, container, false);
    }

    @Override
    public void onDestroyView() {
        AppUtils.unregisterEvent(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopicActionEvent event) {
        // Only on the home page and only for publish events, the list is reloaded on the main
        // thread 500 ms later.
        if (isInHomePage() && event.isPublishEvent()) {
            Threads.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    topicListView.refreshTopics(false);
                }
            }, 500L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(topicListView.getListView().isAtTop());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }

        topicListView = (TopicListView) findView(R.id.smart_refresh_layout);
        topicListView.recommended = false;
        topicListView.setEnableLoadMore(true);
        topicListView.setFrom("profile_topic_list");
        topicListView.setListLoadListener(new TopicListView.LoadListener() {
            @Override
            public void onLoadFirstPage(TopicListView topicListView) {
                // The view's own first-page request goes through the same loader and tracking
                // event as onRefresh.
                loadTopics(topicListView, 1);

                AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "refresh");
            }

            @Override
            public void onLoadPage(TopicListView topicListView, int page) {
                // Here the view supplies the page number itself instead of the fragment's page
                // field, though a successful result still advances that field.
                loadTopics(topicListView, page);

                AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "loadmore");
            }
        });
        topicListView.getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The check runs when scrolling stops and when a drag starts, so pulling down in
                // the middle of the list does not start a refresh.
                if (refreshLayout != null && (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                    refreshLayout.setEnableRefresh(topicListView.getListView().isAtTop());
                }
            }
        });

        // show the cached list of the home page until the first page arrives
        if (isInHomePage() && userId != null) {
            // The key is per profile: user "42" uses "ProfileTopicList42", the same key loadTopics
            // writes.
            String key = "ProfileTopicList" + userId;
            String cachData = DataStore.get(key);
            if (!TextUtils.isEmpty(cachData)) {
                List<Topic> items = (List<Topic>) AppUtils.fromJson(cachData, new TypeToken<List<Topic>>() {
                }.getType());
                // Cached topics are shown as initial data until the first response replaces them.
                topicListView.setInitData(items);
                showingCache = true;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Logger.log(null, "refreshLayout=" + refreshLayout);
        this.refreshLayout = refreshLayout;

        page = 1;
        loadTopics(topicListView, 1);

        AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "refresh");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        Logger.log(null, "refreshLayout=" + refreshLayout);
        // Requests one past the last successful page; a failure leaves page unchanged, so the next
        // attempt asks for the same page again.
        loadTopics(topicListView, page + 1);

        AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "loadmore");
    }

    public void loadTopics(final TopicListView topicListView, final int page) {
        // Only exactly 1 counts as the first page; any other number takes the load-more path.
        final boolean isFirstPage = page == 1;
        final UserTopicListRequest request = new UserTopicListRequest(userId, page);

        request.execute(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String errorMessage, Object respObj) {
                TopicListResult result = (TopicListResult) respObj;

                showingCache = false;

                if (isFirstPage) {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(statusCode == 200);
                    }
                } else {
                    // Load-more is finished on the field's view, while results go to the
                    // parameter's view; every call shown passes the same view.
                    ProfileTopicListFragment.this.topicListView.finishLoadMore(statusCode == 200);
                }

                if (statusCode == 200 && result != null) {
                    if (!isFirstPage) {
                        // The counter moves only for later pages: after page 1, a successful load
                        // of page 2 sets it to 2.
                        ++ProfileTopicListFragment.this.page;
                    }

                    // The view gets the first-page flag with the result; on failure it gets false
                    // and null instead.
                    topicListView.onDataLoaded(true, result, isFirstPage);
                    // 缓存话题列表
                    if (isFirstPage && isInHomePage()) {
                        String key = "ProfileTopicList" + userId;
                        // Only first-page topics are cached, so the cache holds at most one page.
                        DataStore.put(key, AppUtils.toJson(result.topicList));
                    }
                } else {
                    topicListView.onDataLoaded(false, null, isFirstPage);
                    AppUtils.showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Caching and the reload on publish events apply only when HomePageActivity hosts the
     * fragment.
     */
    private boolean isInHomePage() {
        return getActivity() instanceof HomePageActivity;
    }
}
