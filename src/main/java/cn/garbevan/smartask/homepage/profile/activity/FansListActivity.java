/*
 * Shows the fans of the user given by the EXTRA_USER_ID extra in a paged list. onCreate wires the
 * title bar, a FansListAdapter and the refresh and load-more listeners. initDataAndLoad then shows
 * cached fans when the list is the signed-in user's own, and requests page 1. Each page goes out
 * as a FansListRequest with a FansListCallback that receives this activity and the page number.
 * The static removeFan helper sends a RemoveFanRequest in the same way.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import common.util.AppUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.protocols.FansListRequest;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import app.account.AccountManager;
import app.common.DataStore;
import app.common2.DeviceUtils;
import app.common2.ResourceUtil;
import app.profile.actions.FansListCallback;
import app.profile.actions.RemoveFanCallback;
import app.core.module.home.profile.request.RemoveFanRequest;
import ui.adapter.SingleTypeAdapter;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FansListActivity extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public PageStateView pageStateView;

    public String userId;
    /**
     * Page most recently requested: set to 1 on refresh and raised before each load-more request.
     */
    public int page;
    public SingleTypeAdapter<UserInfo> adapter;

    public static void start(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, FansListActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        AppUtils.startAnimatedActivity(context, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fans_list);

        userId = getIntent().getStringExtra("EXTRA_USER_ID");
        if (TextUtils.isEmpty(userId)) {
            // With no user id the layout is shown, but nothing is wired or loaded.
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pageStateView = (PageStateView) findViewById(R.id.page_state_view);

        // The remove control is offered only when the list belongs to the signed-in user.
        boolean canShowRemove = AccountManager.instance.isCurrentUser(userId);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.user_list_view);
        recyclerView.setDivider(DeviceUtils.dpToPx(1), ResourceUtil.getDividerColor());
        adapter = new FansListAdapter(FansListActivity.this, canShowRemove);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, however far the list was paged.
                page = 1;
                new FansListRequest(userId, page).execute(new FansListCallback(FansListActivity.this, page));
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter moves before the request is sent: after page 1, the first load-more
                // asks for page 2.
                ++page;
                new FansListRequest(userId, page).execute(new FansListCallback(FansListActivity.this, page));
            }
        });

        initDataAndLoad();
    }

    // 启动初始化
    private void initDataAndLoad() {
        if (AccountManager.instance.isCurrentUser(userId)) {
            // The cache is read only for the signed-in user's own fans, under a key such as
            // "FansList42" for user "42"; this class only reads it.
            String key = "FansList" + userId;
            String cacheData = DataStore.get(key);
            if (!TextUtils.isEmpty(cacheData)) {
                List<UserInfo> items = (List<UserInfo>) AppUtils.fromJson(cacheData, new TypeToken<List<UserInfo>>() {
                }.getType());
                // Cached fans stay on screen until the first page reply arrives.
                adapter.setItems(items, false);
            }
        }

        page = 1;
        // Page 1 is requested on every start, even when the cache has already filled the list.
        new FansListRequest(userId, page).execute(new FansListCallback(this, page));
        pageStateView.setState(1);
    }

    public static void removeFan(FansListActivity activity, View view, String userId) {
        new RemoveFanRequest(userId).execute(new RemoveFanCallback(activity, view));
    }
}
