/*
 * Shows one paged discovery feed whose kind comes from `type`: 1 sends the recommend request, 2
 * the focus request and any other value the newest request. `onViewCreated` wires pull-to-refresh,
 * load-more and a near-end scroll callback to `loadPage`, then restores the list from JSON cached
 * under "DiscoveryFragment" plus the type. `loadPage` allows one request at a time through
 * `loading`. A page-1 response replaces the list and refreshes the cache; a later page is appended
 * and advances `page`. Topic events from the event bus remove or update matching rows, logout
 * empties the list, and a bound user triggers a page-1 reload.
 */
package cn.garbevan.smartask.homepage.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.discovery.beans.PopiItem;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.utils.JsonWrapper;

import common.util.AppUtils;

import app.account.AccountManager;
import app.main.core.home.discovery.FeedListAdapter;
import app.discovery.feed.FocusDynamicRequest;
import app.discovery.feed.NewDynamicRequest;
import app.discovery.feed.RecommendDynamicRequest;
import app.common.DataStore;

import com.zalrimex.repository.network.BaseRequest;
import app.task.Threads;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends BaseHomeFragment implements AccountManager.UserInfoListener {

    /**
     * Last page successfully appended: reset to 1 on refresh and incremented only after a
     * successful load-more response, so load-more always asks for page + 1.
     */
    public int page;
    /**
     * Makes the first onResume fetch page 1 even when onViewCreated already restored cached items.
     */
    public boolean firstLoad = true;
    /**
     * Set by loadPage and cleared by the response callback or by timeoutTask; while true, further
     * loadPage calls are dropped.
     */
    public boolean loading = false;
    public static DiscoveryFragment newInstance(int type) {
        DiscoveryFragment fragment =  new DiscoveryFragment();
        // Set before the fragment is attached; it picks the request class, the cache key and the
        // adapter's from tag.
        fragment.type = type;
        return fragment;
    }

    public DiscoveryListView listView;
    public FeedListAdapter adapter;
    public PopiRefreshLayout refreshLayout;
    public int type;

    @Override
    public void onTabClicked(View tab) {
        // listView and refreshLayout are assigned together in onViewCreated, so this check also
        // covers refreshLayout. Both switches are turned back on because DiscoveryListView toggles
        // them on each touch; autoRefresh then ends in onRefresh and loadPage(1).
        if (listView != null) {
            listView.scrollToPosition(0);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.autoRefresh();
        }
    }


    /**
     * Linear scan over items of type 1 that carry a topic, returning the first index whose topicId
     * matches, or -1 when none does. TextUtils.equals treats two nulls as equal.
     */
    public int findTopicPosition(String topicId) {
        List<PopiItem> items = adapter.items;
        for (int i = 0; i < items.size(); i++) {
            PopiItem queue = items.get(i);
            if (queue.type == 1 && queue.getTopic() != null) {
                Topic topic = queue.getTopic();
                if (topic != null) {
                    if (TextUtils.equals(topicId, topic.topicId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onLogout() {
        // The adapter is only created in onViewCreated, so a logout before then has nothing to
        // clear.
        if (adapter != null) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account listener spans onCreate to onDestroy, while the event bus registration below
        // only spans the view's lifetime.
        AccountManager.instance.listeners.add(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregisterEvent in onDestroyView.
        AppUtils.ensureEventRegistered(this);
        return inflater.inflate(R.layout.fragment_discovery, null);
    }

    @Override
    public void onDestroy() {
        AccountManager.instance.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppUtils.unregisterEvent(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopicActionEvent event) {
        // Delete and report events both drop the row; an update copies the new fields into the
        // existing Topic and rebinds only that row.
        if (event.isDeleteEvent()) {
            removeTopic(event.topic);
        } else if (event.isReportEvent()) {
            removeTopic(event.topic);
        } else if (event.isUpdateEvent()) {
            int topicIndex = findTopicPosition(event.topic.topicId);
            PopiItem item = null;
            // findTopicPosition yields -1 for a missing topic, which this range test filters out.
            if (topicIndex >= 0 && topicIndex < adapter.items.size()) {
                item = adapter.items.get(topicIndex);
            }
            if (item != null && item.getTopic() != null) {
                item.getTopic().copy(event.topic);
                adapter.notifyItemChanged(topicIndex);
            }
        }
    }

    public void removeTopic(Topic topic) {
        if (topic == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        int topicIndex = findTopicPosition(topic.topicId);
        if (topicIndex < 0) {
            return;
        }
        adapter.items.remove(topicIndex);
        adapter.notifyItemRemoved(topicIndex);
        // Rows after the removed one shift up by one, so they are rebound to refresh
        // position-dependent content. Example: 10 items, remove index 3 → 9 remain, count = 6
        // covering positions 3..8; removing the last row gives count 0 and skips this.
        int count = adapter.items.size() - topicIndex;
        if (count > 0) {
            adapter.notifyItemRangeChanged(topicIndex, count);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reloads on every resume while the list is empty.
        if (firstLoad || adapter.items.size() <= 0) {
            page = 1;
            loadPage(page);
            firstLoad = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (PopiRefreshLayout) findView(R.id.refresh_layout);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1; load-more asks for page + 1 but leaves page
                // unchanged until the response succeeds.
                page = 1;
                loadPage(page);
                AppUtils.trackCustomEvent("DISCOVERY_ACTION", "action", "refresh");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(page + 1);
                AppUtils.trackCustomEvent("DISCOVERY_ACTION", "action", "loadmore");
            }
        });

        listView = (DiscoveryListView) findView(R.id.topic_list);
        adapter = new FeedListAdapter();

        listView.setAdapter(adapter);

        // Tag passed to the adapter per feed; type 3 and any other value fall to the newest tag.
        if (type == 2) {
            adapter.from = "discovery_focus_list";
        }
        else if (type == 1) {
            adapter.from = "discovery_recommend_list";
        }
        else   {
            adapter.from = "discovery_newest_list";
        }

        listView.setPositionCallback(new DiscoveryListView.PositionCallback() {
            @Override
            public void onVisibleRangeChanged(int first, int last) {
                //向下滚到底，开始获取下一页
                if (last > adapter.getItemCount() - 5) {
                    // Loads more once the last visible position falls within the final five rows.
                    // Example: 20 rows, last visible 16 → 16 > 15 triggers. With fewer than five
                    // rows even the 0,0 sent for the settling state passes.
                    loadPage(page + 1);
                }
            }
        });

        // Written only by successful page-1 responses in loadPage, so this shows the last fetched
        // first page before the network answers.
        String json = DataStore.get("DiscoveryFragment" + type);
        if (!TextUtils.isEmpty(json)) {
            List<PopiItem> listItems = PopiItem.convertResult(new JsonWrapper(json));
            adapter.items.clear();
            if (listItems != null && listItems.size() > 0) {
                adapter.items.addAll(listItems);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posted 10 seconds after a refresh starts. If no response has cancelled it by then, it clears
     * loading and ends both indicators as failed.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            loading = false;
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    };


    public final void loadPage(int page) {
        // A refresh arriving while busy stops the pull indicator at once so it does not keep
        // spinning; a busy load-more is simply dropped.
        if (loading) {
            if (page == 1) {
                refreshLayout.finishRefresh(false);
            }
            return;
        }
        loading = true;
        boolean refresh = page == 1;
        if (refresh) {
            // Only page-1 loads get the timeout guard.
            Threads.runOnMainDelayed(timeoutTask, 10 * 1000L);
        }
        BaseRequest request = null;
        if (type == 1) {
            // Each request carries both the page number and the adapter's last data id.
            request = new RecommendDynamicRequest(page, adapter.getLastDataId());
        }
        else if (type == 2) {
            request = new FocusDynamicRequest(page, adapter.getLastDataId());
        }
        else {
            request = new NewDynamicRequest(page, adapter.getLastDataId());
        }
        request.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int errCode, String desc, Object data) {
                JsonWrapper result = (JsonWrapper) data;
                // Cancelled first so the timeout cannot reset state after this response has been
                // handled.
                Threads.cancel(timeoutTask);
                if (refresh) {
                    refreshLayout.finishRefresh(errCode == 200);
                } else {
                    refreshLayout.finishLoadMore(errCode == 200);
                }
                if (errCode == 200) {
                    if (refresh) {
                        DataStore.put("DiscoveryFragment" + type, result.toString());
                    }
                    List<PopiItem> listItems = PopiItem.convertResult(result);
                    if (refresh) {
                        adapter.items.clear();
                        if (listItems != null && listItems.size() > 0) {
                            adapter.items.addAll(listItems);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        // New rows are inserted after the old ones. Example: 20 items plus 10 new
                        // → positions 20..29 are announced.
                        int start = adapter.items.size();
                        if (listItems != null && listItems.size() > 0) {
                            adapter.items.addAll(listItems);
                            adapter.notifyItemRangeInserted(start, listItems.size());
                        }
                        // Advances on every successful load-more, including one that returned no
                        // items.
                        DiscoveryFragment.this.page++;
                    }
                } else {
                    // On failure the server's description is shown and the list is left as it was.
                    AppUtils.showToast(desc);
                }
                loading = false;
            }
        });
    }

    //UserInfoLoadedListener
    @Override
    public void onUserInfoBound(UserInfo userInfo) {
        // Reloads only once the view exists, since loadPage needs refreshLayout and the adapter.
        if (listView != null) {
            page = 1;
            loadPage(page);
        }
    }
}
