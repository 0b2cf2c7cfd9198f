/*
 * Lets the user search for one user and pick them, returning the choice to the caller as the
 * "user_info" extra with result code 101. Searches go through loadUsers, which sends the keyword,
 * the page and a page size of 20, then fills the shared adapter. Typing, pull-to-refresh and the
 * initial load all reset mPage to 1, while load-more asks for mPage + 1. The last first page
 * received is cached as JSON under "user_select" and shown at startup before the network answers.
 * A response whose keyword no longer matches the search box is dropped once its refresh indicator
 * is stopped.
 */
package cn.garbevan.smartask.login.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import app.common.ApiConfig;
import app.common.DataStore;
import app.common2.SimpleTextWatcher;
import app.recycler.touch.ItemClickListener;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.google.gson.reflect.TypeToken;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

import java.util.List;

/**
 * 选择用户
 *
 */
public class UserSelectActivity extends BaseActivity {

    /**
     * Started for a result with request code 100 and custom enter and exit animations.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, UserSelectActivity.class);
        AppUtils.startActivityForResultSafely(activity,
                intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fragment_in, R.anim.fragment_out).toBundle(), 100);
    }

    @Override
    public void animExit() {
        overridePendingTransition(0, R.anim.fragment_exit);
    }

    public SingleTypeAdapter<UserInfo> mAdapter;
    public CompatEditView mSearchInput;
    public PopiRefreshLayout mRefreshLayout;
    /**
     * Last page successfully loaded. It only advances when a load-more response succeeds and still
     * matches the current keyword, so a failed load-more retries the same page.
     */
    public int mPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        setClickListener(R.id.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchInput = findViewById(R.id.input);
        mSearchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a fresh search from page 1, and requests already in
                // flight are later discarded by the keyword check in loadUsers.
                final String key = mSearchInput.getInputText();
                mPage = 1;
                loadUsers(key, mPage);
            }
        });

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                final String key = mSearchInput.getInputText();
                mPage = 1;
                loadUsers(key, mPage);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                final String key = mSearchInput.getInputText();
                // mPage is not bumped here, because loadUsers increments it only after a
                // successful append.
                loadUsers(key, mPage + 1);
            }
        });

        BaseRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mAdapter = new SingleTypeAdapter() {
            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object item, int position) {
                UserInfo data = (UserInfo) item;
                data.showHead(holder.getImageView(R.id.iv_head));
                holder.setText2(R.id.tv_owner, data.nickName);
            }

            @Override
            public int getViewType() {
                return R.layout.item_user_select;
            }
        });
        recyclerView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent();
                // The UserInfo is put into the Intent as an extra, so it has to be Serializable or
                // Parcelable.
                intent.putExtra("user_info", mAdapter.getItem(position));
                setResult(101, intent);
                finish();
            }
        });

        // Shows the cached first page of the last search so the list has content while the initial
        // request runs. An empty string or an empty list is skipped.
        String json = DataStore.get("user_select");
        if (!TextUtils.isEmpty(json)) {
            List<UserInfo> list = (List<UserInfo>) AppUtils.fromJson(json, new TypeToken<List<UserInfo>>() {}.getType());
            if (list != null && !list.isEmpty()) {
                mAdapter.setItems(list, false);
            }
        }

        final String key = mSearchInput.getInputText();
        mPage = 1;
        loadUsers(key, mPage);
    }

    public final void loadUsers(final String key, int page) {
        // Whether this is page 1 decides both which refresh indicator to stop and whether the
        // results replace the list or extend it.
        final boolean firstPage = page == 1;
        BaseRequest request = new BaseRequest() {
            @Override
            public String getUrl() {
                return new StringBuilder().append(ApiConfig.apiUrl).append("/user/searchUser").toString();
            }
        };
        request.params.put("keyword", key);
        request.params.put("page", String.valueOf(page));
        request.params.put("pageSize", "20");
        request.responseConfig.responseClass = Resp.class;
        request.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String message, Object response) {
                Resp info = (Resp) response;
                // The indicator is stopped before the keyword check, so a stale response still
                // ends the spinner that its request started.
                if (firstPage) {
                    mRefreshLayout.finishRefresh(statusCode == 200);
                } else {
                    mRefreshLayout.finishLoadMore(statusCode == 200);
                }
                // For example, a request for "ab" that answers after the user has typed "abc" is
                // discarded, which keeps the list tied to the visible query.
                if (!TextUtils.equals(key, mSearchInput.getInputText())) {
                    return;
                }
                if (statusCode == 200) {
                    if (firstPage) {
                        // Only first pages are cached, so the startup list comes from the most
                        // recent successful page-1 result.
                        DataStore.put("user_select", AppUtils.toJson(info.data));
                        mAdapter.setItems(info.data, false);
                    } else {
                        mAdapter.addItems(info.data);
                        mPage ++;
                    }
                } else {
                    AppUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Response body for the search call; data holds one page of users, and total is not read in
     * this class.
     */
    public static class Resp extends BaseResponse {
        public int total;
        public List<UserInfo> data;
    }
}
