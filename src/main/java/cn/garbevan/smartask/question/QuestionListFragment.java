/*
 * Shows one of four question lists, chosen by the list_type argument, and pages it in from the
 * server with a cached copy per list and per user. newInstance stores the type, onCreate reads it
 * back, and onViewCreated builds the adapter and restores the cache. Pull-to-refresh and load-more
 * both go through loadQuestions, which hands results to QuestionListCallback. onDestroyView writes
 * the adapter items back to the cache. Question events from the event bus either flag a refresh
 * for the next onResume or update the list in place.
 */
package cn.garbevan.smartask.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.common.DataStore;
import app.question.box.request.QuestionListRequest;
import app.question.ui.QuestionListAdapter;
import app.shared.core.question.QuestionListCallback;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import common.util.AppUtils;

import java.util.List;

import app.task.Threads;
import app.common2.DeviceUtils;
import app.text.StringHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionListFragment extends BaseHomeFragment {
    /**
     * Starts true, so the first onResume after the view is built triggers a refresh. Reply events
     * set it true again for the answered list.
     */
    public boolean needRefresh = true;
    public PageStateView pageStateView;
    public QuestionListAdapter questionAdapter;
    public PopiRefreshLayout refreshLayout;
    public TextView headerText;
    /**
     * Page counter for paging: onRefresh resets it to 1 and onLoadMore requests page + 1.
     */
    public int page;
    /**
     * Values 1 to 4 select received, answered, my questions and others' answers, as the header
     * titles show. Any other value leaves the title unchanged and sends an empty type string to
     * the server.
     */
    public int listType;

    public QuestionListFragment() {

    }

    public static QuestionListFragment newInstance(int listType) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onTabClicked(View view) {
        refreshLayout.autoRefresh();
    }

    /**
     * Writes the count into the header text matching listType; for example, listType 2 with total
     * 7 gives "已回答（7）".
     */
    public final void updateTitle(int total) {
        if (listType == 1) {
            headerText.setText(String.format("收到的提问（%d）", total));
        } else if (listType == 2) {
            headerText.setText(String.format("已回答（%d）", total));
        } else if (listType == 3) {
            headerText.setText(String.format("我的提问（%d）", total));
        } else if (listType == 4) {
            headerText.setText(String.format("他人的回答（%d）", total));
        }
    }

    /**
     * Combines the list type and the signed-in user id; for example, type 3 and user "u1" give
     * "CACHE_KEY_3_u1". Different lists and accounts therefore never read each other's cache.
     */
    public final String cacheKey() {
        return StringHelper.newBuilderOf("CACHE_KEY_").append(listType).append("_").append(AccountManager.instance.getUserId()).toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("list_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is tied to the view's lifetime and pairs with unregisterOrPost in
        // onDestroyView.
        AppUtils.ensureEventRegistered(this);
        return inflater.inflate(R.layout.fragment_question_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Saves the current items as JSON before the view goes away, so that onViewCreated can
        // show them again without waiting for the network.
        DataStore.put(cacheKey(), AppUtils.toJson(questionAdapter.items));
        super.onDestroyView();
        AppUtils.unregisterOrPost(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // On a reply, the answered list only marks itself for refresh on the next onResume. The
        // received list, on a reply, and any list, on a delete or forbid, update the affected row
        // in place.
        if (listType == 2 && event.isReplyEvent()) {
            needRefresh = true;
        } else if ((listType == 1 && event.isReplyEvent()) || event.isDeleteEvent() || event.isForbidEvent()) {
            // The in-place update runs on the main thread 500 ms after the event arrives.
            Threads.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    questionAdapter.updateQuestion(event.question);
                    if (questionAdapter.getDataCount() < 5) {
                        // 列表过短时自动加载更多
                        refreshLayout.autoLoadMore();
                    }
                }
            }, 500L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes through the refresh layout, so the user sees the same flow as a manual pull.
        if (needRefresh) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageStateView = (PageStateView) findView(R.id.question_state);
        refreshLayout = (PopiRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging, so later load-more calls continue from page 2.
                page = 1;
                loadQuestions(QuestionListFragment.this, 1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                loadQuestions(QuestionListFragment.this, page + 1);
            }
        });

        final BaseRecyclerView baseRecyclerView = (BaseRecyclerView) findView(R.id.base_recycler_view);
        baseRecyclerView.setItemSpace(DeviceUtils.dpToPx(10), 0);

        // The adapter receives listType and the state view, so it can render rows for this list
        // and show empty or error states.
        questionAdapter = new QuestionListAdapter(listType);
        baseRecyclerView.setAdapter(questionAdapter);
        questionAdapter.stateView = pageStateView;
        baseRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());

        // Restores the cached list, and adds the header with its count only when that list is
        // non-empty. An empty or unparsable cache leaves the adapter empty until the first
        // refresh.
        String cache = DataStore.get(cacheKey());
        if (!TextUtils.isEmpty(cache)) {
            List<Question> list = (List<Question>) AppUtils.fromJson(cache, new TypeToken<List<Question>>() {
            }.getType());

            if (list != null && !list.isEmpty()) {
                View parent = LayoutInflater.from(getContext()).inflate(R.layout.question_list_header, null);
                headerText = parent.findViewById(R.id.textView);
                questionAdapter.addHeader(parent);
                questionAdapter.setItems(list, false);

                updateTitle(list.size());
            }
        }
    }

    /**
     * Static and given the fragment, so the callback can reach the fragment's adapter and views. A
     * pageIndex of 1 sets the refresh flag for QuestionListCallback, and any other index is a
     * load-more. listType is mapped to the server's type string.
     */
    public static void loadQuestions(final QuestionListFragment fragment, int pageIndex) {
        final boolean refresh = pageIndex == 1;
        String type = "";
        if (fragment.listType == 1) {
            type = "unAnswer";
        } else if (fragment.listType == 2) {
            type = "answer";
        } else if (fragment.listType == 3) {
            type = "myQuestion";
        } else if (fragment.listType == 4) {
            type = "otherQuestion";
        }
        QuestionListRequest request = new QuestionListRequest(type, pageIndex);
        request.config.responseClass = QuestionListResp.class;
        request.execute(new QuestionListCallback(fragment, refresh));
    }

    /**
     * Response parsed for list requests: the JSON field "data" fills list, and total carries the
     * overall count.
     */
    public static class QuestionListResp extends BaseResponse {
        @SerializedName("data")
        public List<Question> list;
        public int total;
    }
}
