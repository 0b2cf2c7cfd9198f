/*
 * Shows the paged list of blocked questions with pull-to-refresh and load-more. Both gestures and
 * the first display go through loadPage, which builds an inline GET request for the forbidList
 * path. Its callback closes the matching refresh or load-more animation, replaces or appends rows,
 * and turns off load-more once the adapter holds total rows. The page field is shared state:
 * refresh resets it to 1, load-more increments it before sending, and a failed later page steps it
 * back. While its view exists the fragment is on the event bus, and it drops a question from the
 * list when an event reports that question unblocked.
 */
package cn.garbevan.smartask.homepage.profile.blacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.QuestionListFragment;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import common.util.AppUtils;

import app.question.ui.QuestionListAdapter;

import app.common.ApiConfig;

import app.text.StringHelper;

import app.base.BaseFragment;

import app.common2.DeviceUtils;

import com.zalrimex.repository.network.BaseRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackQuestionListFragment extends BaseFragment {

    public int page;
    public QuestionListAdapter adapter;
    public SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is tied to the view lifecycle and is paired with unregisterOrPost in
        // onDestroyView.
        AppUtils.ensureEventRegistered(this);
        return inflater.inflate(R.layout.fragment_black_question_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PageStateView pageStateView = (PageStateView) findView(R.id.page_state_view);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findView(R.id.recycler_view);

        // 列表数据
        recyclerView.setAdapter(adapter = new QuestionListAdapter(1));
        recyclerView.setItemSpacing(DeviceUtils.dpToPx(10), 0);
        adapter.stateView = pageStateView;
        // Gives this list its own recycled-view pool instead of a shared one.
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        // 刷新控件
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 1;
                loadPage(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The counter is advanced before sending; the callback rolls it back if this page
                // fails.
                loadPage(++page);
            }
        });

        // The initial load uses page 1, so its reply goes down the first-page branch.
        page = 1;
        loadPage(page);
        pageStateView.setState(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.unregisterOrPost(this);
    }

    /**
     * The parameter shadows the field, so the callback can compare the page this request asked for
     * with the field's current value.
     */
    public final void loadPage(final int page) {
        BaseRequest request = new BaseRequest() {
            @Override
            public String getUrl() {
                return StringHelper.concat(new StringBuilder(), ApiConfig.apiUrl, "/question/forbidList");
            }
        };
        request.params.put("page", String.valueOf(page));
        request.params.put("pageSize", String.valueOf(20));
        request.config.method = HttpMethod.GET;
        // Reuses the question-list response type, so the reply is read through resp.list and
        // resp.total.
        request.config.responseClass = QuestionListFragment.QuestionListResp.class;
        request.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String statusMsg, Object callbackObj) {
                QuestionListFragment.QuestionListResp resp = (QuestionListFragment.QuestionListResp) callbackObj;
                // Page 1 means the call came from refresh or the initial load, so it finishes the
                // refresh animation and replaces the rows; later pages finish load-more and
                // append.
                boolean first = (page == 1);
                if (first) {
                    refreshLayout.finishRefresh(statusCode == 200);
                } else {
                    refreshLayout.finishLoadMore(statusCode == 200);
                }
                if (statusCode == 200) {
                    if (first) {
                        adapter.setItems(resp.list, false);
                    } else {
                        adapter.addItems(resp.list);
                    }
                    // Example with total 45 and 20 per page: after page 1 the adapter has 20 and
                    // after page 2 it has 40, so load-more stays on; after page 3 it has 45 and
                    // no-more is set.
                    refreshLayout.setNoMoreData(adapter.getDataCount() >= resp.total);
                } else {
                    // Rolls back only if nothing has moved the counter since. If page 3 fails
                    // while the field is still 3, it returns to 2 and the next load-more asks for
                    // 3 again. If a refresh has already set it to 1, it is left alone.
                    if (!first && BlackQuestionListFragment.this.page == page) {
                        BlackQuestionListFragment.this.page--;
                    }
                    AppUtils.showToast(statusMsg);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // Only forbid events are handled, and only a question whose canUserQuestion is now 1 is
        // removed; the adapter is asked to remove the event's question object.
        if (event.isForbidEvent()) {
            Question question = event.question;
            if (question.canUserQuestion == 1) {// 解禁
                adapter.remove(question);
            }
        }
    }

}
