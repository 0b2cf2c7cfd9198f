/*
 * Shows the signed-in user's collected questions, first from a local cache and then from the
 * server, with pull-to-refresh and load-more. userId is read once when the view is created and is
 * used both for the request and for the cache key, "CollectionQuestionList" plus the id. loadPage
 * sends a CollectionQuestionListRequest. A successful first page replaces the rows and rewrites
 * the cache; a later page appends and only then advances the page field. While the view exists the
 * fragment listens for question events and adds or removes rows as questions are collected or
 * uncollected.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import app.account.AccountManager;
import app.question.ui.QuestionListAdapter;
import app.common.DataStore;

import app.text.StringHelper;

import app.base.BaseFragment;

import app.common2.DeviceUtils;

import com.zalrimex.repository.network.BaseRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionQuestionFragment extends BaseFragment {

    public int page;
    public RefreshLayout refreshLayout;
    public BaseRecyclerView recyclerView;
    public QuestionListAdapter adapter;
    public PageStateView pageStateView;
    public String userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppUtils.ensureEventRegistered(this);
        return inflater.inflate(R.layout.fragment_collection_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the cache lookup and the first request, since both depend on it.
        userId = AccountManager.instance.getUserId();

        // 状态
        pageStateView = (PageStateView) findView(R.id.page_state_view);

        // 列表
        recyclerView = (BaseRecyclerView) findView(R.id.rv_question);
        recyclerView.setItemSpacing(DeviceUtils.dpToPx(10), 0);
        recyclerView.setAdapter(adapter = new QuestionListAdapter(2));
        adapter.stateView = pageStateView;
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());


        // 刷新控件
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 1;
                loadPage(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadPage(page + 1);
            }
        });

        // 先把本地缓存的收藏问答列表显示出来
        if(AccountManager.instance.isCurrentUser(userId)){
            String key = StringHelper.builder("CollectionQuestionList").append(userId).toString();
            String collectionQuestionList = DataStore.get(key);
            if(!TextUtils.isEmpty(collectionQuestionList)){
                // The TypeToken carries the generic element type, so the JSON is read back as
                // Question objects; the cast is unchecked.
                List<Question> question = (List<Question>) AppUtils.fromJson(collectionQuestionList, new TypeToken<List<Question>>(){}.getType());
                adapter.setItems(question,false);
            }
        }

        // 加载列表
        page = 1;
        // The network load follows the cached display, and its first-page reply replaces the
        // cached rows.
        loadPage(page);
    }

    /**
     * Load-more passes page + 1 without touching the field, which moves to pageNo only on success.
     * Example: with page at 2, load-more asks for 3; success sets page to 3, while a failure
     * leaves 2, so the next attempt asks for 3 again.
     */
    public final void loadPage(final int pageNo) {
        final boolean firstPage = (pageNo <= 1);
        new CollectionQuestionListRequest(userId, pageNo).send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String statusMsg, Object callbackObj) {
                CollectionQuestionListRequest.Resp resp = (CollectionQuestionListRequest.Resp) callbackObj;
                if (refreshLayout != null) {
                    if (firstPage) {
                        refreshLayout.finishRefresh(statusCode == 200);
                    } else {
                        refreshLayout.finishLoadMore(statusCode == 200);
                    }
                }
                // A 200 with no parsed body goes to the error branch like any other failure.
                if (statusCode == 200 && resp != null) {
                    if (firstPage) {
                        adapter.setItems(resp.list, false);
                        if(AccountManager.instance.isCurrentUser(CollectionQuestionFragment.this.userId)){
                            // 首页数据缓存下来
                            String key = StringHelper.builder("CollectionQuestionList").append(CollectionQuestionFragment.this.userId).toString();
                            // Only the first page is cached, and it overwrites what was stored
                            // under the same key.
                            DataStore.put(key,AppUtils.toJson(resp.list));
                        }
                    } else {
                        page = pageNo;
                        adapter.addItems(resp.list);
                    }
                    // Example with 15 per page and total 32: load-more stays on at 15 and 30 rows
                    // and turns off at 32.
                    refreshLayout.setNoMoreData(adapter.getDataCount() >= resp.total);
                } else {
                    AppUtils.showToast(getContext(), statusMsg, 0);
                    // The empty state appears only when nothing is displayed; a failure over
                    // existing or cached rows keeps them and only shows the toast.
                    if (adapter.isEmpty()) {
                        pageStateView.setState(23);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Paired with ensureEventRegistered in onCreateView, so events stop once the view is gone.
        AppUtils.unregisterOrPost(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // Events whose question has no userInfo are ignored before any change to the adapter.
        if(event.question.userInfo == null){
            return;
        }
        if (event.isDisCollectEvent()) {
            adapter.remove(event.question);
        } else if (event.isCollectEvent()) {
            // A newly collected question is inserted at the top without a reload, so the page
            // counter is unchanged.
            adapter.insertItem(0, event.question);
        }
    }
}
