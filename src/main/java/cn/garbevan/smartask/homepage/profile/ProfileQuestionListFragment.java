/*
 * Shows a paged list of one user's questions in a fragment. onViewCreated wires the list, its
 * adapter and a load-more layout, and inside HomePageActivity first fills the list from a JSON
 * cache. onRefresh loads page 1 and onLoadMore loads the next page, both through loadQuestions.
 * Its callback stops the matching refresh or load-more spinner, replaces or appends the adapter
 * items, and rewrites the cache after page 1. Between loads, delete events for the signed-in
 * user's own questions arrive on the main thread and remove their rows.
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
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.homepage.questionlist.protocols.UserAnsweredListRequest;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;


import app.question.ui.QuestionListAdapter;
import app.common.DataStore;
import app.base.BaseFragment;
import app.common2.DeviceUtils;
import app.common2.Logger;

import com.zalrimex.repository.network.BaseRequest;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileQuestionListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private PageStateView pageStateView;
    public BaseRecyclerView recyclerView;

    public QuestionListAdapter questionAdapter;
    /**
     * Set only by onRefresh, so it stays null until the first pull-to-refresh, and until then
     * onResume and the first-page callback skip it.
     */
    private RefreshLayout refreshLayout;
    /**
     * Bound to the same smart_refresh_layout view, but used here only for load-more; refresh is
     * switched off on it.
     */
    private RefreshLayout loadMoreLayout;

    public String userId;
    public UserInfo userInfo;
    /**
     * Last page loaded successfully. It starts at 0, onRefresh resets it to 1, and it rises only
     * when a later page succeeds.
     */
    public int page;
    /**
     * True while the rows come from the DataStore cache rather than a server response; cleared by
     * the first successful load.
     */
    public boolean showingCache = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so onMessageEvent
        // fires only while a view exists.
        AppUtils.ensureEventRegistered(this);

        return inflater.inflate(R.layout.layout_homepage_my_question_list, container, false);
    }

    @Override
    public void onDestroyView() {
        AppUtils.unregisterEvent(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // Only the signed-in user's own questions are handled; a question with no userInfo is
        // ignored.
        if (event.question.userInfo != null && event.question.userInfo.isMyself()) {
            if (event.isDeleteEvent()) {
                // 删除
                questionAdapter.remove(event.question);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            // Pull-to-refresh is allowed only while the list is scrolled to the top.
            refreshLayout.setEnableRefresh(recyclerView.isAtTop());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }

        pageStateView = (PageStateView) findView(R.id.page_state_view);

        recyclerView = (BaseRecyclerView) findView(R.id.recycler_view);
        recyclerView.setDivider(DeviceUtils.dpToPx(10), 0);
        questionAdapter = new QuestionListAdapter(1);
        questionAdapter.stateView = pageStateView;
        recyclerView.setAdapter(questionAdapter);
        // Gives this list its own recycled view pool instead of sharing one.
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        loadMoreLayout = (RefreshLayout) findView(R.id.smart_refresh_layout);
        loadMoreLayout.setEnableRefresh(false);
        loadMoreLayout.setEnableLoadMore(true);
        loadMoreLayout.setOnLoadMoreListener(this);

        // show the cached list of the home page until the first page arrives
        if (getActivity() instanceof HomePageActivity && userId != null) {
            // The key is per profile: user "42" reads "ProfileQuestionList42", the same key
            // loadQuestions writes after a successful first page.
            String key = "ProfileQuestionList" + userId;
            String cachedData = DataStore.get(key);
            if (!TextUtils.isEmpty(cachedData)) {
                List<Question> items = (List<Question>) AppUtils.fromJson(cachedData, new TypeToken<List<Question>>() {
                }.getType());
                // Cached rows stay visible until loadQuestions replaces them; an empty or missing
                // entry leaves the adapter untouched.
                questionAdapter.setItems(items, false);
                showingCache = true;
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Logger.log(null, "refreshLayout=" + refreshLayout);
        this.refreshLayout = refreshLayout;

        // The counter is reset before the request, so after a successful refresh the next
        // load-more asks for page 2.
        page = 1;
        loadQuestions(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        Logger.log(null, "refreshLayout=" + refreshLayout);
        // Asks for one past the last successful page. Because page moves only on success, a failed
        // load-more is retried: if page 2 fails, page stays 1 and the next attempt asks for 2
        // again.
        loadQuestions(page + 1);
    }
    public void loadQuestions(final int page) {
        // Any page number of 1 or less counts as the first page, so its result replaces the list
        // instead of being appended.
        final boolean isFirstPage = page <= 1;
        final UserAnsweredListRequest request = new UserAnsweredListRequest(userId, page);

        request.execute(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String errorMessage, Object respObj) {
                UserAnsweredListRequest.Resp resp = (UserAnsweredListRequest.Resp) respObj;

                // The spinner that started this load is stopped whatever the outcome, reporting
                // success only for status 200.
                if (isFirstPage) {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(statusCode == 200);
                    }
                } else {
                    loadMoreLayout.finishLoadMore(statusCode == 200);
                }

                if (statusCode == 200 && resp != null) {
                    showingCache = false;
                    for (Question question : resp.list) {
                        // Questions returned without an author get this fragment's userInfo field.
                        if (question.userInfo == null) {
                            question.userInfo = userInfo;
                        }
                    }

                    if (isFirstPage) {
                        // persist cache
                        if (getActivity() instanceof HomePageActivity) {
                            String key = "ProfileQuestionList" + userId;
                            // Only the first page is cached, and only inside HomePageActivity,
                            // which matches where onViewCreated reads the cache.
                            DataStore.put(key, AppUtils.toJson(resp.list));
                        }
                        questionAdapter.setItems(resp.list, false);
                    } else {
                        questionAdapter.addItems(resp.list);
                        // Increments the fragment's field, not the page parameter that shadows it.
                        ++ProfileQuestionListFragment.this.page;
                    }

                    // Load-more is turned off once the adapter holds the server total: with total
                    // 25 and pages of 10, 10 and 5, the count reaches 25 and no further page is
                    // requested.
                    loadMoreLayout.setNoMoreData(questionAdapter.getDataCount() >= resp.total);
                } else {
                    AppUtils.showToast(getContext(), errorMessage, 0);
                    // On failure any cached or loaded rows stay; the error state is shown only
                    // when nothing is listed.
                    if (questionAdapter.isEmpty()) {
                        pageStateView.setState(23);
                    }
                }
            }
        });
    }

}
