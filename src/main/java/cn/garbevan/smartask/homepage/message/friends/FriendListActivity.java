/*
 * Shows a paged, pull-to-refresh list of users returned by the mutual-follow endpoint, with each
 * row bound to a nickname, avatar, profile links and a chat button. onCreate wires the title bar,
 * adapter and refresh layout, then sends the first page request itself. Refresh, load-more and the
 * first load each build a FriendListRequest for currentPage. Each hands the response to a
 * FriendListCallback, which is given this activity and the page number that was asked for.
 */
package cn.garbevan.smartask.homepage.message.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.friends.list.FriendChatClickListener;
import app.friends.list.FriendListCallback;
import common.util.AppUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;
import app.common2.DeviceUtils;
import app.common2.ResourceUtil;

public class FriendListActivity extends BaseActivity {

    public SmartRefreshLayout refreshLayout;
    public PageStateView pageStateView;
    public SingleTypeAdapter<UserInfo> adapter;
    /**
     * Page number last requested. The initial load and refresh set it to 1, and load-more advances
     * it before the request is built.
     */
    public int currentPage;

    public static void start(Context context) {
        AppUtils.startActivity(context, FriendListActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageStateView = findViewById(R.id.page_state_view);

        BaseRecyclerView listView = findViewById(R.id.friend_list_view);
        listView.setDivider(DeviceUtils.dpToPx(1), ResourceUtil.getDividerColor());
        listView.setAdapter(adapter = new SingleTypeAdapter<UserInfo>() {
            @Override
            public int getViewType() {
                return R.layout.item_friend;
            }

            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder context, UserInfo data, int position) {
                context.setText2(R.id.text, data.nickName);
                data.showHead(context.getImageView(R.id.avatar_view));
                // Both the avatar and the nickname open the user's profile, tagged with the
                // "friend_list" source.
                data.clickToProfile("friend_list", context.findView(R.id.avatar_view), context.findView(R.id.text));
                // Each row gets its own chat listener holding that row's user, so a tap opens chat
                // with the right person even after rows are recycled.
                context.setClickListener(R.id.chat_btn, new FriendChatClickListener(FriendListActivity.this, data));
            }
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging at 1 and passes that same page number to the callback
                // along with this activity.
                currentPage = 1;
                FriendListRequest request = new FriendListRequest(currentPage);
                request.send(new FriendListCallback(FriendListActivity.this, currentPage));
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is incremented before the request, so after page 1 the first
                // load-more asks for page 2 and the next for page 3.
                currentPage++;
                FriendListRequest request = new FriendListRequest(currentPage);
                request.send(new FriendListCallback(FriendListActivity.this, currentPage));
            }
        });

        // The first load does not go through the refresh layout's listener, so it sends the page-1
        // request directly with the same request and callback pair.
        currentPage = 1;
        FriendListRequest request = new FriendListRequest(currentPage);
        request.send(new FriendListCallback(this, currentPage));
        // The page state view is switched only after the first request has been sent.
        pageStateView.setState(1);
    }

}
