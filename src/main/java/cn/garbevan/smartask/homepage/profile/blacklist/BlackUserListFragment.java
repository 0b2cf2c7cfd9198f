/*
 * Shows the paged list of blocked users, each row with an avatar, a nickname and a button that
 * lifts the block. Refresh, load-more and the first display call the static loadPage, which sends
 * a BlackListRequest. The reply goes to a LoadBlackListCallback, which is given this fragment and
 * whether the page is the first. Row taps are handed to AvatarClickListener and
 * RemoveClickListener, each given this fragment and that row's user. removeFromBlacklist sends the
 * removal request for a user and passes its result to RemoveBlacklistCallback.
 */
package cn.garbevan.smartask.homepage.profile.blacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.profile.ui.blacklist.AvatarClickListener;
import app.profile.ui.blacklist.LoadBlackListCallback;
import app.profile.ui.blacklist.RemoveBlacklistCallback;
import cn.garbevan.smartask.homepage.profile.protocols.BlackListRemoveRequest;
import app.profile.ui.blacklist.RemoveClickListener;

import app.base.BaseFragment;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class BlackUserListFragment extends BaseFragment {

    /**
     * Current page number: refresh sets it to 1 and load-more increments it before sending; this
     * class never decrements it.
     */
    public int page;
    public PageStateView pageStateView;
    public SmartRefreshLayout refreshLayout;
    public SingleTypeAdapter<UserInfo> adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as the blocked-questions tab, so it relies on the same
        // page_state_view, recycler_view and refresh_layout ids.
        return inflater.inflate(R.layout.fragment_black_question_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageStateView = (PageStateView) findView(R.id.page_state_view);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findView(R.id.recycler_view);

        // 列表数据
        recyclerView.setAdapter(adapter = new SingleTypeAdapter<UserInfo>() {

            @Override
            public int getViewType() {
                return R.layout.item_black_user;
            }

            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder itemHolder, UserInfo item, int position) {
                itemHolder.setText2(R.id.tv_userName, item.nickName);
                item.showHead(itemHolder.getImageView(R.id.iv_avatar));
                // 点击头像
                itemHolder.setClickListener(R.id.iv_avatar, new AvatarClickListener(BlackUserListFragment.this, item));
                // 点击解除按钮
                itemHolder.setClickListener(R.id.btn_cancel,
                        new RemoveClickListener(BlackUserListFragment.this, item));
            }
        });
        adapter.stateView = pageStateView;// 配置pageStateView，根据pageStateView的状态性处理不同的数据
        // 刷新控件
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 1;
                loadPage(BlackUserListFragment.this, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Increments before sending, so the request asks for the next page.
                loadPage(BlackUserListFragment.this, ++page);
            }
        });

        // Starting at 1 makes the callback treat the initial load as a first page.
        page = 1;
        loadPage(this, page);
        pageStateView.setState(1);
    }

    /**
     * Static, and takes the fragment explicitly. The flag page <= 1 marks a first-page load, so 0
     * or a negative value also counts as first.
     */
    public static void loadPage(BlackUserListFragment fragment, int page) {
        new BlackListRequest(page).send(new LoadBlackListCallback(fragment, page <= 1));
    }

    /**
     * Sends the removal keyed by item.userId; the callback receives the fragment and the same
     * UserInfo object.
     */
    public static void removeFromBlacklist(BlackUserListFragment fragment, UserInfo item) {
        new BlackListRemoveRequest(item.userId).send(new RemoveBlacklistCallback(fragment, item));
    }

}
