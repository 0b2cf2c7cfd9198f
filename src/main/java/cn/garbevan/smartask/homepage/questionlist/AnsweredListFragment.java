/*
 * Shows a paged list of answered questions from AnsweredListRequest, and tapping a row opens
 * QuestionDetailActivity. When the view is created, the last saved page-1 list is read from
 * DataCacheHelper and shown at once. Page 1 is then reloaded on the first onResume, on a login
 * event, on pull-to-refresh, on a tab double-click, and when the tab becomes visible with no rows.
 * requestList's callback binds or appends rows, saves fresh page-1 data back to the cache and
 * clears the "answer" unread count, while mPage tracks the last page asked for. The adapter's
 * onDataEmptyState switches the state view whenever the list turns empty or filled.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.questionlist.protocols.AnsweredListRequest;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.tools.DataCacheHelper;
import cn.garbevan.smartask.topic.beans.Question;
import cn.garbevan.smartask.topic.protocols.QuestionDeleteRequest;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.SingleTypeAdapter;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import app.common2.DeviceUtils;
import app.unread.UnreadTagManager;
import common.util.AppUtils;

public class AnsweredListFragment extends BaseHomeFragment
{
    /**
     * Key under which page 1 is stored as JSON; onViewCreated reads it back.
     */
    private static final String KEY_CACHE_LIST = "AnsweredList";
    private BaseRecyclerView mRecyclerView;
    private SingleTypeAdapter<Question> mListAdapter;
    private PageStateView mStateView;
    private PopiRefreshLayout mRefreshLayout;
    private int mPage;
    /**
     * True until the first onResume, so the first resume always loads page 1 even when cached rows
     * are already shown.
     */
    private boolean mNeedRefresh = true;
    /**
     * Kept so onDestroyView detaches the same listener that onViewCreated attached; each view
     * creation attaches a new one.
     */
    private LoginHelper.OnUserInfoStateListener mUserStateListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the layout_ attributes on the XML root are not applied.
        return inflater.inflate(R.layout.question_answered_tab_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mStateView = findViewById(R.id.state_view);
        mRecyclerView = findViewById(R.id.popi_answer_question);
        mRecyclerView.setDivider(DeviceUtils.dpToPx(12), 0);
        mRecyclerView.setAdapter(mListAdapter = new SingleTypeAdapter<Question>()
        {
            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, final Question data, int position)
            {
                holder.setText(R.id.popi_answer, data.getAnswerText(), true);
                // The question title is shown wrapped in typographic double quotes.
                holder.setText(R.id.popi_question, String.format("“%s”", data.title), true);
                holder.setText(R.id.popi_time, data.getTimeStr());
                holder.setText(R.id.user_name, data.userInfo.nickName);
                data.userInfo.showHead(holder.findImageView(R.id.user_head));
                // Both the avatar and the name open the author's profile, tagged "answered_list".
                data.userInfo.clickToProfile("answered_list", holder.findImageView(R.id.user_head), holder.findView(R.id.user_name));
                View.OnClickListener clickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        QuestionDetailActivity.start(AnsweredListFragment.this.getContext(), data, "answered_list");
                    }
                };
                // The whole row and the detail button share one listener, and both open the detail
                // screen for this row's question.
                holder.getRootView().setOnClickListener(clickListener);
                holder.setClickListener(R.id.btn_detail, clickListener);
                // The item layout's delete and forbid controls are hidden on every bind, so this
                // list never offers them.
                holder.findView(R.id.question_delete).setVisibility(View.GONE);
                holder.findView(R.id.question_forbid).setVisibility(View.GONE);
            }

            @Override
            public void onDataEmptyState(boolean isEmpty)
            {
                // The adapter calls this when its data turns empty or non-empty: state 11 is shown
                // for empty and 0 otherwise.
                if (isEmpty)
                {
                    mStateView.showState(11);
                } else
                {
                    mStateView.showState(0);
                }
            }

            @Override
            protected int getItemLayout()
            {
                return R.layout.question_answered_item_layout;
            }
        });
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                requestList(mPage = 1);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                requestList(++mPage);
            }
        });
        LoginHelper.getInstance().attachUserStateListener(mUserStateListener = new LoginHelper.OnUserInfoStateListener()
        {
            @Override
            public void onLogin(SimpleUserInfo userInfo)
            {
                // A login resets paging and reloads page 1, which replaces the rows shown before
                // it.
                requestList(mPage = 1);
            }
        });

        String cache = DataCacheHelper.get(KEY_CACHE_LIST);
        // Cached rows are bound before any request returns; a null or empty parse leaves the
        // adapter untouched.
        if (!TextUtils.isEmpty(cache))
        {
            List<Question> cacheData = AppUtils.fromJson(cache, new TypeToken<List<Question>>(){}.getType());
            if (cacheData != null && !cacheData.isEmpty())
            {
                mListAdapter.bindData(cacheData);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on the first resume, and later whenever the user is logged in with no rows, such
        // as after a failed first load left the list empty.
        if (mNeedRefresh || (LoginHelper.getInstance().hasLoggedIn() && mListAdapter.getDataCount() <= 0))
        {
            requestList(mPage = 1);
            mNeedRefresh = false;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LoginHelper.getInstance().detachUserStateListener(mUserStateListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // The adapter null check covers calls that arrive before onViewCreated has built the
            // list; autoRefresh reaches onRefresh, which loads page 1.
            if (mListAdapter != null && mListAdapter.getDataCount() <= 0)
            {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onTabDoubleClick(View v)
    {
        // Scrolls back to the first row, then starts a refresh that reloads page 1.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.autoRefresh();
    }

    private void requestList(final int page)
    {
        new AnsweredListRequest(page).send(new BaseRequest.ObjectCallBack<AnsweredListRequest.Resp>()
        {
            @Override
            public void onResponse(int responseCode, String message, AnsweredListRequest.Resp result)
            {
                // Any page at or below 1 is treated as a refresh.
                boolean refreshed = page <= 1;
                if (refreshed)
                {
                    mRefreshLayout.finishRefresh(responseCode == 200);
                } else
                {
                    mRefreshLayout.finishLoadMore(responseCode == 200);
                }
                if (responseCode == 200 && result != null)
                {
                    if (refreshed)
                    {
                        // Only a successful refresh clears the "answer" unread count and
                        // overwrites the cache; appended pages are never saved, so the cache holds
                        // page 1 at most.
                        UnreadTagManager.getInstance().clearCount("answer");
                        mListAdapter.bindData(result.list);
                        DataCacheHelper.save(KEY_CACHE_LIST, AppUtils.toJson(result.list));
                    } else
                    {
                        mListAdapter.appendAll(result.list);
                    }
                    // Example: with total 30 and 30 rows held after this reply, further load-more
                    // is turned off.
                    if (mListAdapter.getDataCount() >= result.total)
                    {
                        mRefreshLayout.setNoMoreData(true);
                    }
                } else
                {
                    // On failure a toast is shown and a failed later page is asked for again on the
                    // next load-more. Rows already bound, including cached ones, stay on screen.
                    if (!refreshed && mPage == page)
                    {
                        mPage = page - 1;
                    }
                    AppUtils.showToast(getContext(), message, 0);
                }
            }
        });
    }

    /**
     * Deletes by question id; on success the same object is removed from the adapter, and
     * otherwise the server message is shown as a toast.
     */
    private void requestDelete(final Question data)
    {
        new QuestionDeleteRequest(data.id).send(new BaseRequest.ObjectCallBack()
        {
            @Override
            public void onResponse(int responseCode, String message, Object result)
            {
                if (responseCode == 200)
                {
                    mListAdapter.remove(data);
                } else
                {
                    AppUtils.showToast(getContext(), message, 0);
                }
            }
        });
    }
}
