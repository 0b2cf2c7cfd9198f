/*
 * Shows the users that a given user follows, as a paged list built like the fans list but with an
 * inline adapter. onCreate reads EXTRA_USER_ID and wires the title bar, the adapter and the
 * refresh and load-more listeners. initDataAndLoad shows cached rows when the list is the
 * signed-in user's own, then requests page 1. Each page goes out as a FollowListRequest with a
 * FollowListCallback that holds this activity and the page number.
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
import cn.garbevan.smartask.homepage.profile.protocols.FollowListRequest;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import app.account.AccountManager;
import app.common.DataStore;
import app.common2.DeviceUtils;
import app.common2.ResourceUtil;
import app.profile.actions.FollowListCallback;
import app.profile.actions.FollowListStateListener;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FollowListActivity extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public PageStateView pageStateView;

    public String userId;
    /**
     * Last page requested: reset to 1 by refresh and raised before each load-more.
     */
    public int page;
    public SingleTypeAdapter<UserInfo> adapter;

    public static void start(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, FollowListActivity.class);
        intent.putExtra("EXTRA_USER_ID", userId);
        AppUtils.startAnimatedActivity(context, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_list);

        userId = getIntent().getStringExtra("EXTRA_USER_ID");
        if (TextUtils.isEmpty(userId)) {
            // An empty id leaves the screen with no listeners and no load.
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

        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.user_list_view);
        recyclerView.setDivider(DeviceUtils.dpToPx(1), ResourceUtil.getDividerColor());

        // The row binder is defined inline, so it reads the activity's userId each time a row is
        // bound.
        adapter = new SingleTypeAdapter() {
            @Override
            public int getViewType() {
                return R.layout.item_follow_list;
            }

            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder item, Object element, int position) {
                UserInfo userInfo = (UserInfo) element;

                item.setText2(R.id.tv_user_name, userInfo.nickName);

                userInfo.showHead(item.getImageView(R.id.iv_user_head));
                // Both the avatar and the name open the tapped user's profile, tagged with the
                // "follow_list" source.
                userInfo.clickToProfile("follow_list", item.findView(R.id.iv_user_head), item.findView(R.id.tv_user_name));

                FollowBtn followButton = (FollowBtn) item.findView(R.id.btn_is_follow);
                followButton.setFrom("follow_list");
                // The follow button may unfollow only on the signed-in user's own list.
                followButton.setUnfollowable(TextUtils.equals(userId, AccountManager.instance.getUserId()));
                followButton.labelPrimary = "关注";
                followButton.labelSecondary = "已关注";
                followButton.labelThird = "关注";
                followButton.labelFourth = "已关注";
                // Here this is the inline adapter, so the listener receives the adapter, not the
                // activity.
                followButton.bind(userInfo.userId, userInfo.followStatus, new FollowListStateListener(this, userInfo));
            }
        };
        recyclerView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, however far the list was paged.
                page = 1;
                new FollowListRequest(userId, page).execute(new FollowListCallback(FollowListActivity.this, page));
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before sending: after page 3, the next load-more requests
                // page 4.
                ++page;
                new FollowListRequest(userId, page).execute(new FollowListCallback(FollowListActivity.this, page));
            }
        });

        initDataAndLoad();
    }



    private void initDataAndLoad() {
        if (AccountManager.instance.isCurrentUser(userId)) {
            // The cache applies only to the signed-in user's own list, under a key such as
            // "FollowList42" for user "42"; this class only reads it.
            String key = "FollowList" + userId;
            String cacheData = DataStore.get(key);
            if (!TextUtils.isEmpty(cacheData)) {
                List<UserInfo> items = (List<UserInfo>) AppUtils.fromJson(cacheData, new TypeToken<List<UserInfo>>() {
                }.getType());
                // Cached rows fill the adapter before the network reply; a missing or empty cache
                // leaves the list empty.
                adapter.setItems(items, false);
            }
        }

        // Page 1 is requested on every start, even when the cache has already filled the list.
        page = 1;
        new FollowListRequest(userId, page).execute(new FollowListCallback(FollowListActivity.this, page));
        pageStateView.setState(1);
    }
}
