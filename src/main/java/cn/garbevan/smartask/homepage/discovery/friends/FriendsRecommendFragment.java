/*
 * Shows recommended users in a three-column grid with pull-to-refresh and load-more, fetching 21
 * users per page through RecommendUsersRequest. The mPage field holds the page most recently asked
 * for: refresh resets it to 1 and load-more raises it before sending. The response callback uses
 * the requested page to decide whether to replace or append the adapter's data. Each cell shows
 * the name and avatar, opens the profile on tap, and binds a follow button tagged with the
 * friend_recommend_list source.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseFragment;
import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.SingleTypeAdapter;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

public class FriendsRecommendFragment extends BaseFragment {

    /**
     * Pages start at 1, and the response handler treats any page of 1 or less as a refresh.
     */
    private int mPage = 1;
    private PopiRefreshLayout mRefreshLayout;
    private BaseListAdapter<SimpleUserInfo> mListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_friends_recommend, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = (PopiRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            requestRecommendUserList(mPage);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The pre-increment keeps the request and mPage in step. From page 2, for example,
            // this asks for page 3 and mPage becomes 3.
            requestRecommendUserList(++mPage);
        });

        BaseRecyclerView recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setupGridLayout(3);
        mListAdapter = new SingleTypeAdapter<SimpleUserInfo>() {
            @Override
            protected int getItemLayout() {
                return R.layout.discovery_friends_recommend_item;
            }

            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, SimpleUserInfo simpleUserInfo, int position) {
                holder.setText(R.id.recomment_user_name, simpleUserInfo.nickName);
                simpleUserInfo.showHead(holder.findImageView(R.id.recomment_user_head));
                //点击头像/姓名去profile页
                simpleUserInfo.clickToProfile("friend_recommend_list", holder.findView(R.id.recomment_user_head), holder.findView(R.id.recomment_user_name));
                FollowBtn followBtn = (FollowBtn) holder.findView(R.id.btn_follow);
                followBtn.setFrom("friend_recommend_list");
                // The follow callback only logs the new state.
                followBtn.bind(simpleUserInfo.userId, simpleUserInfo.followStatus, new FollowBtn.FollowCallback() {
                    @Override
                    public void onFollowChanged(boolean isFollow) {
                        LogUtil.d("isFollow=" + isFollow);
                    }
                });
            }
        };
        recyclerView.setAdapter(mListAdapter);

        // Loads the first page as soon as the views and adapter exist.
        mPage = 1;
        requestRecommendUserList(mPage);
    }

    private void requestRecommendUserList(int page) {
        // A page of 21 fills seven rows of the three-column grid.
        RecommendUsersRequest request = new RecommendUsersRequest(page, 21);
        request.send(new BaseRequest.ObjectCallBack<RecommendUsersRequest.Resp>() {
            @Override
            public void onResponse(int errorCode, String message, RecommendUsersRequest.Resp resp) {
                // Decided from the page captured for this request rather than mPage, so a late
                // reply still stops the matching indicator.
                boolean isRefresh = page <= 1;
                if (isRefresh) {
                    // The indicator is stopped whatever the outcome, with success true only for
                    // errorCode 200.
                    mRefreshLayout.finishRefresh(errorCode == 200);
                } else {
                    mRefreshLayout.finishLoadMore(errorCode == 200);
                }
                if (errorCode == 200) {
                    if (isRefresh) {
                        // A refresh replaces the whole list, and later pages are appended to it.
                        mListAdapter.bindData(resp.userList);
                    } else {
                        mListAdapter.appendAll(resp.userList);
                    }
                } else if (!isRefresh && mPage == page) {
                    mPage = page - 1;
                }
            }
        });
    }
}
