/*
 * Shows a paged list of the questions under one topic, fetched with QuestionFromTopicRequest and
 * shown through a QuestionListAdapter. onViewCreated reads the topic id from the arguments, wires
 * the adapter and the refresh layout, then loads page 1. Load-more asks for the page after
 * pageIndex, and pageIndex advances only when that page succeeds, so a failed load asks for the
 * same page again. The event bus registration spans onCreateView to onDestroyView, so delete
 * events reach the adapter only while the view exists.
 */
package cn.garbevan.smartask.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.question.protocols.QuestionFromTopicRequest;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import app.question.ui.QuestionListAdapter;

import app.base.BaseFragment;
import app.common2.DeviceUtils;
import app.common2.Logger;
import com.zalrimex.repository.network.BaseRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicQuestionListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Read from the "topic_id" argument; when it is empty, no initial load happens.
     */
    public String topicId;
    /**
     * Last page loaded successfully, counted from 1.
     */
    public int pageIndex;
    public QuestionListAdapter adapter;
    public RefreshLayout refreshLayout;
    /**
     * Set when a page arrives while topic is still null.
     */
    public boolean needUserFill = false;

    /**
     * When set, every loaded question is given this topic's user.
     */
    public Topic topic;

    /**
     * Restarts from page 1; a successful response replaces the adapter contents instead of
     * appending.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Logger.log((String) null, "refreshLayout=" + refreshLayout);
        // Stored so the response callback finishes the indicator of the layout that started the
        // load.
        this.refreshLayout = refreshLayout;
        pageIndex = 1;
        loadData(1);
    }

    /**
     * Requests the next page without touching pageIndex.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        Logger.log((String) null, "refreshLayout=" + refreshLayout);
        this.refreshLayout = refreshLayout;
        // For example, with pageIndex 2 this asks for page 3, and pageIndex becomes 3 only if that
        // response succeeds.
        loadData(pageIndex + 1);
    }

    /**
     * Any index of 1 or below counts as the first page. That choice decides whether the callback
     * finishes a refresh or a load-more, and whether items are replaced or appended.
     */
    public final void loadData(final int pageIndex1) {
        final boolean isFirstPage = pageIndex1 <= 1;
        QuestionFromTopicRequest request = new QuestionFromTopicRequest(topicId, pageIndex1);
        request.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int code, String msg, Object body) {
                // The body may be null on failure, so it is checked together with the status code
                // below.
                QuestionFromTopicRequest.Resp resp = (QuestionFromTopicRequest.Resp) body;
                if (refreshLayout != null) {
                    if (isFirstPage) {
                        // The success flag passed to the indicator is simply whether the code is
                        // 200.
                        refreshLayout.finishRefresh(code == 200);
                    } else {
                        refreshLayout.finishLoadMore(code == 200);
                    }
                }
                // On success the items are placed first; then no-more-data is set once the adapter
                // holds at least resp.total items, e.g. 20 items with a total of 20.
                if (code == 200 && resp != null) {
                    if (topic != null) {
                        for (Question item : resp.list) {
                            item.userInfo = topic.user;
                        }
                    } else {
                        // The questions keep no user in this case.
                        needUserFill = true;
                    }
                    if (isFirstPage) {
                        adapter.setItems(resp.list, false);
                    } else {
                        // Increments only after a later page succeeds.
                        TopicQuestionListFragment.this.pageIndex++;
                        adapter.addItems(resp.list);
                    }
                    // 设置是否已无更多数据
                    refreshLayout.setNoMoreData(adapter.getDataCount() >= resp.total);
                } else {
                    // On failure the server message is toasted and paging state is left as it was.
                    AppUtils.showToast(getContext(), msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Runs on the main thread. It removes a question only for a delete event whose question
     * belongs to the current user; events whose question has no userInfo are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        UserInfo userInfo = event.question.userInfo;
        if (userInfo != null) {
            boolean myself = userInfo.isMyself();
            if (myself && event.isDeleteEvent()) {
                adapter.remove(event.question);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        AppUtils.ensureEventRegistered(this);
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onDestroyView() {
        AppUtils.unregisterEvent(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            topicId = getArguments().getString("topic_id");
        }
        PageStateView stateView = (PageStateView) findView(R.id.psv);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findView(R.id.recycler_view);
        recyclerView.setItemSpace(DeviceUtils.dpToPx(10), 0);
        // The adapter gets the page state view, so the list can show its own page states.
        adapter = new QuestionListAdapter(1);
        adapter.stateView = stateView;
        recyclerView.setAdapter(adapter);
        // Gives this list its own pool rather than sharing one.
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        // Pull-down refresh is off and load-more is on, though both listeners are still attached.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The first load starts only with a non-empty topic id.
        if (!TextUtils.isEmpty(topicId)) {
            pageIndex = 1;
            loadData(pageIndex);
        }
    }
}
