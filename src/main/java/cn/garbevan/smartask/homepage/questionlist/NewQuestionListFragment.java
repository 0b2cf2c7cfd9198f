/*
 * Shows a paged list of received questions from ReceivedListRequest; tapping a row opens
 * ReplyActivity, and each row also has delete and forbid controls. It follows the same flow as the
 * answered list: the cached page 1 from DataCacheHelper is shown first, then page 1 is reloaded on
 * the first resume, on login, on pull-to-refresh or on a tab double-click, while mPage tracks the
 * last page asked for and load-more appends. The fragment is also subscribed to EventBus from
 * onCreate to onDestroy, and a reply event removes the replied question from the list after a
 * short delay. A delete is confirmed in a dialog before QuestionDeleteRequest is sent.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.questionlist.protocols.ReceivedListRequest;
import cn.garbevan.smartask.homepage.questionlist.views.ForbidButton;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.login.views.AccountInputDialog;
import cn.garbevan.smartask.tools.DataCacheHelper;
import cn.garbevan.smartask.topic.beans.Question;
import cn.garbevan.smartask.topic.protocols.QuestionDeleteRequest;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.SingleTypeAdapter;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import com.zalrimex.utils.NumberUtil;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.common2.DeviceUtils;
import app.unread.UnreadTagManager;
import common.util.AppUtils;

public class NewQuestionListFragment extends BaseHomeFragment
{
    /**
     * Key for the JSON of the last successful page 1, read back in onViewCreated.
     */
    private static final String KEY_CACHE_LIST = "NewQuestionList";
    private BaseRecyclerView mRecyclerView;
    private SingleTypeAdapter<Question> mListAdapter;
    private PageStateView mStateView;
    private PopiRefreshLayout mRefreshLayout;
    private int mPage;
    /**
     * True until the first onResume has loaded page 1.
     */
    private boolean mNeedRefresh = true;
    private LoginHelper.OnUserInfoStateListener mUserStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, not just while its view exists; onMessageEvent runs on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.popilist_new_tab_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setClickListener(R.id.question_answer_btn, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the answered list for the user that LoginHelper currently holds.
                UserAnsweredListActivity.start(v.getContext(), LoginHelper.getInstance().getUserInfo());
            }
        });
        setClickListener(R.id.question_bind_btn, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AccountInputDialog.show(v.getContext(), 2);
            }
        });
        mStateView = findViewById(R.id.state_view);
        mRecyclerView = findViewById(R.id.popi_new_question);
        mRecyclerView.setDivider(DeviceUtils.dpToPx(12), 0);
        mRecyclerView.setAdapter(mListAdapter = new SingleTypeAdapter<Question>()
        {
            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder holder, final Question data, int position)
            {
                View.OnClickListener clickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        StatHelper.onClickEvent("QUESTION_REPLY", "from", "new_question_list");
                        ReplyActivity.start(NewQuestionListFragment.this.getContext(), data);
                    }
                };
                // Tapping the row or its reply button logs a QUESTION_REPLY click and opens the
                // reply screen for this row's question.
                holder.getRootView().setOnClickListener(clickListener);
                holder.setClickListener(R.id.replay_btn, clickListener);
                holder.setText(R.id.popi_question, data.title);
                holder.setText(R.id.popi_time, data.getTimeStr());
                holder.setText(R.id.question_from, data.source);
                // The ForbidButton gets this row's question and source tag on every bind, because
                // holders are reused across rows.
                ForbidButton forbidButton = (ForbidButton) holder.findView(R.id.question_forbid);
                forbidButton.setData(data);
                forbidButton.setFrom("new_question_list");
                holder.setClickListener(R.id.question_delete, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // The click is logged before the dialog opens, so a cancelled delete is
                        // counted too.
                        StatHelper.onClickEvent("QUESTION_DELETE", "from", "new_question_list");
                        AlertDialog dialog = AlertDialog.newInstance(
                                v.getContext(),
                                "",
                                "删除对方的提问？",
                                "取消",
                                "确认");
                        dialog.show(new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // 1 is the confirm button of the app's AlertDialog
                                if (which == 1)
                                {
                                    NewQuestionListFragment.this.requestDelete(data);
                                }
                                // The dialog is closed whichever button was pressed.
                                dialog.cancel();
                            }
                        });
                    }
                });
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
                return R.layout.question_new_item_layout;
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
                requestList(mPage = 1);
            }
        });
        mStateView.showState(1);

        // Cached rows are shown before the network reply; a null or empty parse leaves the adapter
        // untouched.
        String cache = DataCacheHelper.get(KEY_CACHE_LIST);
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
        // Reloads on the first resume, and later whenever the user is logged in with no rows.
        if (mNeedRefresh || (LoginHelper.getInstance().hasLoggedIn() && mListAdapter.getDataCount() <= 0))
        {
            requestList(mPage = 1);
            mNeedRefresh = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final QuestionEvent event)
    {
        // Only reply events are handled. After 500 ms a probe Question carrying just the replied
        // id is removed from the adapter, so the row is found only if Question equality rests on
        // id, the one field the probe sets.
        if (event.isReplyEvent())
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    Question replied = new Question();
                    // The event's questionId is converted to a number with NumberUtil.toInt before
                    // it is set as the probe's id.
                    replied.id = NumberUtil.toInt(event.question.questionId);
                    mListAdapter.remove(replied);
                }
            }, 500L);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Detached here because onViewCreated attaches a new listener each time the view is built.
        LoginHelper.getInstance().detachUserStateListener(mUserStateListener);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onTabDoubleClick(View v)
    {
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.autoRefresh();
    }

    private void requestList(final int page)
    {
        // Kept in a final local so the callback can read its page size.
        final ReceivedListRequest request = new ReceivedListRequest(page);
        request.send(new BaseRequest.ObjectCallBack<ReceivedListRequest.Resp>()
        {
            @Override
            public void onResponse(int responseCode, String message, ReceivedListRequest.Resp result)
            {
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
                        mListAdapter.bindData(result.list);
                        UnreadTagManager.getInstance().clearCount("question");
                        DataCacheHelper.save(KEY_CACHE_LIST, AppUtils.toJson(result.list));
                    } else
                    {
                        mListAdapter.appendAll(result.list);
                    }
                    // Load-more ends once the adapter holds result.total rows or when this page
                    // came back short: with a page size of 20, a page of 7 questions ends it even
                    // if total is larger.
                    if (mListAdapter.getDataCount() >= result.total || (result.list != null && result.list.size() < request.getPageSize()))
                    {
                        mRefreshLayout.setNoMoreData(true);
                    }
                } else
                {
                    // Rolls back only if no newer request has moved mPage: page 4 failing while
                    // mPage is 4 drops it to 3, so the next load-more retries page 4.
                    if (!refreshed && mPage == page)
                    {
                        mPage = page - 1;
                    }
                    mStateView.showState(23);
                }
                // Unlike the answered list, this check also runs after a failure, so an empty list
                // shows state 11 in place of the error state 23.
                if (mListAdapter.isEmpty())
                {
                    mStateView.showState(11);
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
