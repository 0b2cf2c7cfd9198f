/*
 * Shows a paged three-column grid of users fetched from a path supplied by the caller, with
 * pull-to-refresh and load-more. start puts the title and path into the launching Intent, and
 * onCreate reads them back, builds the grid adapter and loads page 1. loadPage sends one GET
 * request per page. Its callback ends the refresh or load-more animation, then either replaces the
 * items (first page) or appends them and advances page.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.ApiConfig;
import f.a.c.homepage.discovery.friends.FollowStateLogger;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.google.gson.annotations.SerializedName;

import common.util.AppUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;
import com.zalrimex.repository.network.BaseRequest;

import java.util.List;

public class RecommendUserListActivity extends BaseActivity {

    public PopiRefreshLayout refreshLayout;
    public ListAdapter<UserInfo> adapter;
    /**
     * Appended to ApiConfig.apiUrl for every request; it is read from the EXTRA_PATH extra in
     * onCreate.
     */
    public String path;
    /**
     * Last page shown successfully. Load-more asks for page + 1, and this value only advances
     * after a successful non-first page.
     */
    public int page = 1;

    /**
     * Opens this screen. An empty or null title falls back to the default text set in onCreate.
     */
    public static void start(Context ctx, String title, String path) {
        Intent intent = new Intent();
        intent.setClass(ctx, RecommendUserListActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra("EXTRA_PATH", path);
        AppUtils.startAnimatedActivity(ctx, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        path = getIntent().getStringExtra("EXTRA_PATH");
        String text = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (TextUtils.isEmpty(text)) {
            text = "活跃的Popier";
        }
        titleBar.setTitleText(text);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page is reset before the request is made. If this refresh then fails, the next
                // load-more still asks for page 2.
                page =1;
                loadPage(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(page + 1);
            }
        });


        BaseRecyclerView rv = findViewById(R.id.recycler_view);
        rv.setupGridLayout(3);
        rv.setAdapter(adapter = new SingleTypeAdapter<UserInfo>() {
            @Override
            public int getViewType() {
                return R.layout.item_recommend_user_square;
            }

            @Override
            public void bindItem(@NonNull ItemHolder holder, UserInfo user, int pos) {
                holder.setText2(R.id.text_nickname, user.nickName);
                user.showHead(holder.getImageView(R.id.head_img));
                user.clickToProfile("friend_recommend_list",
                        holder.findView(R.id.head_img),
                        holder.findView(R.id.text_nickname));

                FollowBtn followBtn = (FollowBtn) holder.findView(R.id.btn_follow);
                followBtn.setFrom("friend_recommend_list");
                // Here this is the adapter rather than the activity, so FollowStateLogger is built
                // around the adapter.
                followBtn.bind(user.userId, user.followStatus, new FollowStateLogger(this));
            }
        });
        page = 1;
        loadPage(1);
    }

    public final void loadPage(final int pageNum) {
        new BaseRequest() {
            {
                options.method = HttpMethod.GET;
                params.put("page", pageNum + "");
                // Twenty-one items per page fill seven full rows of the three-column grid.
                params.put("pageSize", "21");
                // Makes the request parse the body into Resp, which is why the callback can cast
                // res to Resp.
                options.responseClass = Resp.class;
            }

            @Override
            public String getUrl() {
                return ApiConfig.apiUrl + path;
            }
        }.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int code, String err, Object res) {
                Resp resp = (Resp) res;
                // The pageNum argument, not the page field, decides the mode: 1 or less is a
                // refresh, and anything higher is a load-more.
                final boolean isFirst = (pageNum <= 1);
                if (isFirst) {
                    refreshLayout.finishRefresh(code == 200);
                } else {
                    refreshLayout.finishLoadMore(code == 200);
                }
                // The items are only touched on code 200, so resp is read only then. On failure
                // the list and page stay as they were, and the next load-more retries the same
                // page number.
                if (code == 200) {
                    if (isFirst) {
                        adapter.setItems(resp.userList, false);
                    } else {
                        adapter.addItems(resp.userList);
                        // Example: with page 2, load-more requests page 3; on success page becomes
                        // 3, so the next load-more requests page 4.
                        page += 1;
                    }
                }
            }
        });
    }

    public static class Resp extends BaseResponse {
        /**
         * Filled from the "userList" key of the response JSON.
         */
        @SerializedName("userList") public List<UserInfo> userList;
    }
}
