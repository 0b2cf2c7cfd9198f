/*
 * Paged topic feed: a pull-to-refresh layout wrapping a recycler view backed by TopicListAdapter.
 * Refresh and load-more gestures ask the LoadListener for data, and the listener must answer
 * through onDataLoaded. That call ends the gesture, replaces or appends items, advances pageIndex,
 * and marks no more data once the item count reaches result.total. While attached, the view
 * receives praise and topic-action bus events and patches adapter items in place. The from key
 * selects which collection or recommend events apply.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.event.PraiseEvent;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.beans.TopicListResult;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import app.topic.adapter.TopicListAdapter;

import app.common2.DeviceUtils;
import app.common2.ResourceUtil;
import app.common2.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListView extends PopiRefreshLayout implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The load-more state requested by the caller. It is kept apart because the layout only truly
     * enables load more once the adapter holds data, and it is re-applied after a first page
     * arrives.
     */
    public boolean enableLoadMore = false;
    public boolean inTagPage;
    public boolean recommended;
    public BaseRecyclerView recyclerView;
    public TopicListAdapter adapter;
    public LoadListener loadListener;
    public ScrollListener scrollListener;
    /**
     * Last successfully loaded page. It is reset to 1 on refresh, and load more asks for pageIndex
     * + 1.
     */
    public int pageIndex;
    /**
     * Screen key, also copied into the adapter by setFrom. It selects collection handling or
     * recommend handling in the action events.
     */
    public String from;

    public TopicListView(Context context) {
        this(context, null);
    }

    public interface ScrollListener {
        void onScroll();
    }

    /**
     * The adapter must be assigned before setEnableLoadMore runs, because the override reads
     * adapter.getDataCount. The recycler view gets its own view pool and a 10dp divider.
     */
    public TopicListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new BaseRecyclerView(context);
        recyclerView.setDivider(DeviceUtils.dpToPx(10), ResourceUtil.getDividerColor());

        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        getContext();
        recyclerView.setAdapter(adapter = new TopicListAdapter());
        setOnRefreshListener(this);
        setOnLoadMoreListener(this);
        setEnableRefresh(true);
        setEnableLoadMore(true);
    }

    public void setListLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public BaseRecyclerView getListView() {
        return recyclerView;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Load more needs both the request and at least one item. Enabling with 0 items passes
        // false to the layout but still stores true.
        super.setEnableLoadMore(enabled && adapter.getDataCount() > 0);
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (loadListener != null) {
            loadListener.onLoadPage(TopicListView.this, pageIndex + 1);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (loadListener != null) {
            loadListener.onLoadFirstPage(TopicListView.this);
        }
    }

    @Override
    public boolean autoRefresh() {
        this.pageIndex = 1;
        if (this.mEnableRefresh) {
            this.setNoMoreData(false);
            return super.autoRefresh();
        } else {
            if (loadListener != null) {
                loadListener.onLoadFirstPage(this);
            }
            return false;
        }
    }

    /**
     * Null or empty input is ignored, so existing items stay.
     */
    public void setInitData(List<Topic> items) {
        if (items != null && items.size() > 0) {
            adapter.setItems(items, false);
        }
    }

    /**
     * Both getFirstTopic and getLastTopic return null when the adapter has no items.
     */
    public Topic getFirstTopic() {
        if (adapter != null && adapter.getDataCount() > 0) {
            return adapter.items.get(0);
        }
        return null;
    }

    public Topic getLastTopic() {
        if (adapter != null && adapter.getDataCount() > 0) {
            return adapter.items.get(adapter.getDataCount() - 1);
        }
        return null;
    }

    /**
     * clearData decides whether the refresh or the load-more gesture is finished. On failure it
     * returns right after finishing, leaving the items and pageIndex unchanged. Example: total 25
     * with 20 items loaded, a later page of 5 brings the count to 25, and 25 >= 25 sets no more
     * data.
     */
    public void onDataLoaded(boolean success, TopicListResult result, boolean clearData) {
        if (clearData) {
            finishRefresh(success);
        } else {
            finishLoadMore(success);
        }
        if (!success) {
            return;
        }
        if (clearData) {
            pageIndex = 1;
            adapter.setItems(result.topicList, false);
            // Calls the parent directly, bypassing the data-count check in the override, so the
            // stored request applies even if this page came back empty.
            super.setEnableLoadMore(enableLoadMore);
        } else {
            pageIndex += 1;
            adapter.addItems(result.topicList);
        }
        if (adapter.getDataCount() >= result.total) {
            setNoMoreData(true);
        } else {
            setNoMoreData(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach and unregisters before detach, so events arrive only while the view
        // is on screen.
        AppUtils.ensureEventRegistered(this);
    }

    @Override
    public void onDetachedFromWindow() {
        AppUtils.unregisterEvent(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PraiseEvent event) {
        int index = adapter.findPosition(event.topicId);
        Topic topic = adapter.getItem(index);
        if (topic == null)
            return;

        if (topic.isFabulous() != event.isFavor) {
            Logger.log(null, "event.isFavor=" + event.isFavor);
            topic.setFabulous(event.isFavor);
        }

        if (TextUtils.equals(event.mFrom, "topic_detail")) {
            TopicListAdapter topicListAdapter = adapter;
            if (index < 0 || index >= topicListAdapter.getDataCount()) {
                return;
            }

            topicListAdapter.notifyItemChanged(index + topicListAdapter.getHeaderCount());
            return;
        }
    }

    /**
     * Linear scan by id that returns the first match, or null.
     */
    public Topic findTopic(final String topicId) {
        for (Topic topic : adapter.items) {
            if (TextUtils.equals(topicId, topic.topicId)) {
                return topic;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopicActionEvent event) {
        if (event.isDeleteEvent()) {
            removeTopic(event.topic);
        } else if (event.isReportEvent()) {
            removeTopic(event.topic);
        } else if (event.isUpdateEvent()) {
            final String topicId = event.topic.topicId;
            int index = adapter.findPosition(topicId);
            Topic dataTopic = adapter.getItem(index);
            if (dataTopic != null) {
                dataTopic.copy(event.topic);
                adapter.notifyItemChanged(index + adapter.getHeaderCount());
            }
        }
        // On the collection list, a collect event marks the topic and updates it. A discollect
        // event unmarks it and removes its row.
        if (TextUtils.equals(from, "collection_list")) {
            if (event.isCollectEvent()) {
                Topic topic2 = findTopic(event.topic.topicId);
                if (topic2 != null) {
                    topic2.setCollection(true);
                    adapter.update(topic2);
                }
            } else if (event.isDisCollectEvent()) {
                Topic topic2 = findTopic(event.topic.topicId);
                if (topic2 != null) {
                    topic2.setCollection(false);
                    if (TextUtils.equals(from, "collection_list")) {
                        int index = adapter.items.indexOf(topic2);
                        if (index >= 0) {
                            adapter.removeAt(index);
                        }
                    } else {
                        adapter.update(topic2);
                    }
                }
            }
        } else if (TextUtils.equals(from, "profile_topic_list")) {
            if (event.isRecommendEvent()) {
                setRecommended(true, event.topic);
            } else if (event.isRecommendCancelEvent()) {
                setRecommended(false, event.topic);
            }
        }
    }

    /**
     * Uses indexOf, which relies on Topic equality rather than on topicId.
     */
    public void removeTopic(Topic topic) {
        if (topic != null && adapter != null) {
            int index = adapter.items.indexOf(topic);
            if (index >= 0) {
                adapter.removeAt(index);
            }
        }
    }

    /**
     * Setting inserts the topic at the top, or moves it there if already present. Example:
     * topIndex 3 with 1 header moves position 4 to position 1. Clearing removes the row if found
     * and then reloads the first page through autoRefresh.
     */
    public void setRecommended(boolean set, Topic topic) {
        if (set) {
            final int topIndex = adapter.indexOfItem(topic);
            final int headerCount = adapter.getHeaderCount();
            if (topIndex < 0) {
                adapter.items.add(0, topic);
                adapter.notifyItemInserted(headerCount);
            } else {

                adapter.items.remove(topIndex);
                adapter.items.add(0, topic);
                adapter.notifyItemMoved(topIndex + headerCount, headerCount);
            }
        } else {
            final int topIndex = adapter.indexOfItem(topic);
            if (topIndex >= 0) {
                adapter.items.remove(topIndex);
                adapter.notifyItemRemoved(topIndex + adapter.getHeaderCount());
            }
            refreshTopics(true);
        }
    }

    public void setFrom(String from) {
        this.from = from;
        adapter.from = from;
    }

    /**
     * Implemented by the data source. Each call must end with onDataLoaded so the refresh or
     * load-more gesture finishes.
     */
    public interface LoadListener {

        void onLoadFirstPage(TopicListView listView);

        void onLoadPage(TopicListView listView, int pageIndex);
    }

    /**
     * true goes through autoRefresh, which resets pageIndex and animates when refresh is enabled.
     * false calls the listener directly and leaves pageIndex as it is.
     */
    public void refreshTopics(boolean firstPage) {
        if (firstPage) {
            autoRefresh();
        } else {
            if (loadListener != null) {
                loadListener.onLoadFirstPage(this);
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (scrollListener != null)
            scrollListener.onScroll();
    }
}
