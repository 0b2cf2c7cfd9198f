/*
 * Shows a paged list of blacklisted users fetched by BlackListRequest. Pull-to-refresh reloads
 * page 1 and load-more fetches the next page, with mPage holding the last page asked for.
 * requestData's callback replaces the rows for page 1, appends them for later pages, and stops
 * load-more once the adapter holds result.total rows. In each row the avatar opens that user's
 * profile, and the delete button goes through requestDelete, which sends BlackListRemoveRequest
 * and drops the row on success.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.homepage.profile.protocols.BlackListRemoveRequest;
import cn.garbevan.smartask.homepage.profile.blacklist.BlackListRequest;
import cn.garbevan.smartask.login.SimpleUserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.SingleTypeAdapter;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import common.util.AppUtils;

public class BlackListActivity extends BaseActivity
{
    private PageStateView mStateView;
    private SmartRefreshLayout mRefreshLayout;
    private SingleTypeAdapter<SimpleUserInfo> mListAdapter;
    /**
     * Last page requested: a refresh sets it to 1, load-more pre-increments it, and a failed later
     * page steps it back.
     */
    private int mPage;

    /**
     * Launches this screen through MethodCompat with no extras.
     */
    public static void start(Context context)
    {
        MethodCompat.startActivity(context, BlackListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_blacklist_layout);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mStateView = findViewById(R.id.state_view);
        BaseRecyclerView listView = findViewById(R.id.list_view);
        listView.setAdapter(mListAdapter = new SingleTypeAdapter<SimpleUserInfo>()
        {
            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, final SimpleUserInfo userInfo, int position)
            {
                holder.setText(R.id.user_name, userInfo.nickName);
                userInfo.showHead(holder.findImageView(R.id.user_head));
                holder.setClickListener(R.id.user_head, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ProfileActivity.start(v.getContext(), userInfo, "black_list");
                    }
                });
                // A new listener is built on every bind, so a recycled holder always deletes the
                // user it currently shows.
                holder.setClickListener(R.id.blacklist_delete, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        BlackListActivity.this.requestDelete(userInfo);
                    }
                });
            }

            @Override
            protected int getItemLayout()
            {
                return R.layout.setting_blacklist_item;
            }
        });
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                // Assigning before the call resets paging, so the next load-more asks for page 2.
                requestData(mPage = 1);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                // Pre-increment: with mPage at 2 the request goes out for page 3, and mPage stays
                // 3 unless that page fails.
                requestData(++mPage);
            }
        });
        mPage = 1;
        requestData(mPage);
        mStateView.showState(1);
    }

    private void requestData(final int page)
    {
        new BlackListRequest(page).send(new BaseRequest.ObjectCallBack<BlackListRequest.Resp>()
        {
            @Override
            public void onResponse(int responseCode, String message, BlackListRequest.Resp result)
            {
                // Pages at or below 1 came from a refresh, so the refresh header is closed; later
                // pages close the load-more footer, marked failed unless the code was 200.
                if (page <= 1)
                {
                    mRefreshLayout.finishRefresh(responseCode == 200);
                } else
                {
                    mRefreshLayout.finishLoadMore(responseCode == 200);
                }
                if (responseCode == 200 && result != null)
                {
                    if (page <= 1)
                    {
                        // Page 1 replaces every row shown; later pages are appended.
                        mListAdapter.bindData(new java.util.ArrayList<SimpleUserInfo>(result.blackList));
                    } else
                    {
                        mListAdapter.appendAll(new java.util.ArrayList<SimpleUserInfo>(result.blackList));
                    }
                    // Example: with total 25 and 25 rows held after this reply, no-more-data is
                    // set and the footer stops offering load-more.
                    if (mListAdapter.getDataCount() >= result.total)
                    {
                        mRefreshLayout.setNoMoreData(true);
                    }
                } else
                {
                    // Rolls back only if no newer request has moved mPage: page 3 failing while
                    // mPage is 3 drops it to 2, so the next load-more retries page 3, but a
                    // refresh that already reset mPage to 1 is left alone.
                    if (page > 1 && mPage == page)
                    {
                        mPage--;
                    }
                    mStateView.showState(23);
                }
                // This check runs only after a successful reply. A failure therefore keeps the
                // state set in the error branch.
                if (responseCode == 200 && result != null && mListAdapter.isEmpty())
                {
                    mStateView.showState(11);
                }
            }
        });
    }

    private void requestDelete(final SimpleUserInfo userInfo)
    {
        new BlackListRemoveRequest(userInfo.userId).send(new BaseRequest.ObjectCallBack()
        {
            @Override
            public void onResponse(int responseCode, String message, Object result)
            {
                if (responseCode == 200)
                {
                    // Removes the same object that was bound to the row; if it was the last row,
                    // the state used for an empty list (11) is shown.
                    mListAdapter.remove(userInfo);
                    if (mListAdapter.isEmpty())
                    {
                        mStateView.showState(11);
                    }
                } else
                {
                    // On failure the row stays and the server's message is shown as a toast.
                    AppUtils.showToast(message);
                }
            }
        });
    }
}
