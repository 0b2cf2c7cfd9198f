/*
 * Searches questions by keyword and by answer type. Every text change re-runs the query; the first
 * non-empty input with no type chosen starts a search for type 2, and later changes reload page 1.
 * The header's chooser opens a TypeChooserDialog, and its select callback calls startSearch, which
 * rebuilds the adapter and loads page 1. loadPage maps the type to a request string, adds the
 * keyword, and replaces or appends rows when the reply arrives. The text watcher, the refresh
 * listener and the response callbacks all share page, searchType, keyword and searchSeq, and
 * searchSeq drops replies from superseded first-page loads.
 */
package cn.garbevan.smartask.question.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.QuestionListFragment;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import common.util.AppUtils;

import app.account.AccountManager;
import app.question.box.request.QuestionListRequest;
import app.question.ui.QuestionListAdapter;
import app.question.ui.dialog.TypeChooserDialog;

import com.zalrimex.repository.network.BaseRequest;
import app.task.Threads;
import app.common2.DeviceUtils;
import app.common2.KeyboardUtils;
import app.common2.SimpleTextWatcher;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class QuestionSearchActivity extends BaseActivity implements TypeChooserDialog.OnTypeSelectedListener {
    public QuestionListAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public BaseRecyclerView recyclerView;
    public PageStateView pageStateView;
    public int page;
    public String keyword;
    public CompatEditView searchEditView;

    public TextView countText;
    public String searchTitle;
    /**
     * A value of -1 means no type has been chosen yet. The text watcher checks it to decide
     * between starting a new search and reloading page 1.
     */
    public int searchType = -1;
    public View headerView;
    /**
     * Incremented on every page-1 load. A reply whose captured value no longer matches is ignored,
     * so results for an older keyword cannot overwrite newer ones.
     */
    private int searchSeq;

    public static void start(Context context) {
        common.util.AppUtils.startActivity(context, QuestionSearchActivity.class);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);
        setClickListener(R.id.back_btn, new View.OnClickListener() {
            @Override public void onClick(View v) {
                QuestionSearchActivity.this.finish();
            }
        });
        searchEditView = (CompatEditView) findViewById(R.id.searchEditText);
        searchEditView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = searchEditView.getInputText();
                // An empty keyword clears the list and sends no request.
                if (TextUtils.isEmpty(keyword)) {
                    if (adapter != null) {
                        adapter.clearAll();
                    }
                } else {
                    if (searchType == -1) {
                        // startSearch creates the adapter. This path must run before any loadPage
                        // call, because the response callback uses the adapter.
                        QuestionSearchActivity.this.startSearch(2, "已回答");
                    } else {
                        page = 1;
                        loadPage(page);
                    }
                }
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is disabled, so paging is driven by load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadPage(page);
            }

            @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is not advanced here. The callback increments it after a successful load,
                // so a failed load-more asks for the same page again next time.
                loadPage(page + 1);
            }
        });
        recyclerView = (BaseRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemSpacing(DeviceUtils.dpToPx(10), 0);
        pageStateView = (PageStateView) findViewById(R.id.page_state_view);

        // The header view is inflated once and reused across adapters, so it is detached from its
        // old parent before each re-add.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_list_header, recyclerView, false);
        countText = headerView.findViewById(R.id.count_text);
        headerView.findViewById(R.id.chooser_btn).setVisibility(View.VISIBLE);
        // A tap anywhere on the header opens the type dropdown anchored below it. The chosen type
        // comes back through select.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TypeChooserDialog dialog = new TypeChooserDialog(v.getContext());
                dialog.listener = QuestionSearchActivity.this;
                dialog.showAsDropDown(v, 0, 0);
            }
        });

        searchEditView.requestFocus();
        Threads.runOnMainDelayed(new Runnable() {
            @Override public void run() {
                KeyboardUtils.showKeyboard(searchEditView);
            }
        }, 100);
    }

    @Override public void select(int value, String title) {
        startSearch(value, title);
    }

    /**
     * Replaces the adapter outright, because QuestionListAdapter takes the type in its
     * constructor. The old adapter is cleared and the header detached first so the header can go
     * into the new adapter.
     */
    public final void startSearch(int value, String title) {
        searchType = value;
        searchTitle = title;

        if (adapter != null) {
            adapter.clearAll();
            AppUtils.removeFromParent(headerView);
        }
        adapter = new QuestionListAdapter(searchType);
        recyclerView.setAdapter(adapter);
        adapter.stateView = pageStateView;

        // Shows the bare title until the first page reports a total.
        countText.setText(title);
        page = 1;
        loadPage(page);
    }

    public final void loadPage(int page) {
        // A page-1 load counts as a new search and advances searchSeq. The captured seq lets the
        // callback check whether a newer search began in the meantime.
        final boolean refresh = page == 1;
        if (refresh) {
            searchSeq++;
        }
        final int seq = searchSeq;
        // Types 1 to 4 each map to a request type string. Any other value, including -1, sends an
        // empty type.
        String type;
        if (searchType == 1) {
            type = "unAnswer";
        } else if (searchType == 2) {
            type = "answer";
        } else if (searchType == 3) {
            type = "myQuestion";
        } else if (searchType == 4) {
            type = "otherQuestion";
        } else {
            type = "";
        }
        BaseRequest request = new QuestionListRequest(type, page);
        // Overrides the response class so the reply is parsed as QuestionListResp, whose list and
        // total fields the callback reads.
        request.config.responseClass = QuestionListFragment.QuestionListResp.class;
        if (!TextUtils.isEmpty(keyword)) {
            request.params.put("keyword", keyword);
        }
        request.execute(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int code, String message, Object responseObject) {
                QuestionListFragment.QuestionListResp resp = (QuestionListFragment.QuestionListResp) responseObject;
                // The refresh layout is finished before the staleness check, so its indicator
                // stops even when the reply is discarded.
                if (refresh) {
                    refreshLayout.finishRefresh(code == 200);
                } else {
                    refreshLayout.finishLoadMore(code == 200);
                }
                if (seq != searchSeq) {
                    return;
                }

                if (code == 200) {
                    // For type 2, each returned question is given the current account's userInfo.
                    if (searchType == 2) {
                        for (Question question : resp.list) {
                            question.userInfo = AccountManager.instance.userInfo;
                        }
                    }
                    // A first page resets the list, re-adds the header and shows the title with
                    // the total. For example, title 已回答 with total 35 displays 已回答（35）.
                    if (refresh) {
                        adapter.clearAll();
                        AppUtils.removeFromParent(headerView);
                        adapter.addHeader(headerView);
                        adapter.setItems(resp.list, false);
                        countText.setText(String.format("%s（%d）", searchTitle, resp.total));
                    } else {
                        // The activity's page field advances only after a later page succeeds. For
                        // example, loading page 3 moves it from 2 to 3.
                        QuestionSearchActivity.this.page += 1;
                        adapter.addItems(resp.list);
                    }
                    // Marks no more data once the loaded rows reach the server total. For example,
                    // 40 rows with total 40 stops load-more.
                    refreshLayout.setNoMoreData(adapter.getDataCount() >= resp.total);
                } else {
                    common.util.AppUtils.showToast(message);
                    // On failure, a toast shows the server message. The page state view is set to
                    // state 23 only when the list is still empty.
                    if (adapter.isEmpty()) {
                        pageStateView.setState(23);
                    }
                }
            }
        });
    }
}
