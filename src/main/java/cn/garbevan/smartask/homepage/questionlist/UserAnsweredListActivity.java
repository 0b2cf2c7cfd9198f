/*
 * Shows one user's questions in a paged pull-to-refresh list, loaded with MyAnsweredListRequest.
 * The SimpleUserInfo passed to start sets the request's user id and the title. It also decides
 * whether rows show their source, forbid button and delete action, which appear only when
 * isMyself() is true. Refresh reloads page 1 and replaces the list, while load-more fetches the
 * next page and appends it. mPage is shared between the two paths and is rolled back when a
 * load-more fails.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.questionlist.protocols.MyAnsweredListRequest;
import cn.garbevan.smartask.homepage.questionlist.views.ForbidButton;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.topic.beans.Question;
import cn.garbevan.smartask.topic.protocols.QuestionDeleteRequest;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.BaseListAdapter;
import com.zalrimex.base.LoadingDialog;
import com.zalrimex.base.SingleTypeAdapter;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.common2.DeviceUtils;
import common.util.AppUtils;

public class UserAnsweredListActivity extends BaseActivity {

    private static final String EXTRA_USERINFO = "EXTRA_USERINFO";

    /**
     * The user info travels as an intent extra under EXTRA_USERINFO. onCreate reads it back from
     * the same key and closes the screen if it is absent.
     */
    public static void start(Context context, SimpleUserInfo userInfo){
        Intent intent = new Intent();
        intent.putExtra(EXTRA_USERINFO, userInfo);
        intent.setClass(context, UserAnsweredListActivity.class);
        MethodCompat.startActivity(context, intent);
    }

    private SimpleUserInfo mUserInfo;
    private SingleTypeAdapter<Question> mListAdapter;
    private PopiRefreshLayout mRefreshLayout;
    private PageStateView mStateView;
    /**
     * Holds the 1-based number of the last page requested. Refresh sets it to 1, load-more
     * increments it before sending, and a failed load-more can step it back.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_user_answered_list);

        mUserInfo = (SimpleUserInfo) getIntent().getSerializableExtra(EXTRA_USERINFO);
        // Every later step reads mUserInfo without a null check, so the activity finishes here
        // before any view or request is set up.
        if (mUserInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The viewer's own list gets the bare title, and anyone else's list gets the nickname as a
        // prefix.
        if (mUserInfo.isMyself()) {
            titleBar.setTitleText("回答过的问题");
        } else {
            titleBar.setTitleText(mUserInfo.getNickName() + "回答过的问题");
        }

        mStateView = (PageStateView) findViewById(R.id.state_view);
        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.popi_answer_question);
        // The gap between rows is 12dp, converted to pixels for the current screen.
        recyclerView.setDivider(DeviceUtils.dpToPx(12), 0);
        recyclerView.setAdapter(mListAdapter = new SingleTypeAdapter<Question>() {

            @Override
            protected int getItemLayout() {
                return R.layout.question_my_answer_item_layout;
            }

            @Override
            public void onBindViewHolder(BaseListAdapter.BaseViewHolder viewHolder, final Question data, int position) {
                viewHolder.setText(R.id.popi_question, data.title);
                viewHolder.setText(R.id.popi_time, data.getTimeStr());
                // The else branch sets GONE explicitly instead of relying on the item layout's
                // default visibility.
                if (mUserInfo.isMyself()) {
                    viewHolder.setText(R.id.question_from, data.source);
                    viewHolder.findView(R.id.question_from).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(R.id.question_from).setVisibility(View.GONE);
                }

                // The row and its detail button share one listener. It stores the list owner's
                // info on the bound Question, which changes the adapter's own item, before opening
                // the detail screen.
                View.OnClickListener onItemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.userInfo = mUserInfo;
                        QuestionDetailActivity.start(UserAnsweredListActivity.this.getContext(), data, "user_answered_list");
                    }
                };

                viewHolder.getRootView().setOnClickListener(onItemClickListener);
                viewHolder.setClickListener(R.id.detail_btn, onItemClickListener);

                // These controls are for the owner only. The forbid button gets the question and a
                // source tag, and delete goes through a confirmation dialog.
                if (mUserInfo.isMyself()) {
                    ForbidButton forbidButton = (ForbidButton) viewHolder.findView(R.id.question_forbid);
                    forbidButton.setData(data);
                    forbidButton.setFrom("user_answered_list");
                    forbidButton.setVisibility(View.VISIBLE);

                    viewHolder.findView(R.id.question_delete).setVisibility(View.VISIBLE);
                    viewHolder.setClickListener(R.id.question_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The stat event fires on the tap, before the dialog, so it counts
                            // taps whether or not a delete follows.
                            StatHelper.onClickEvent("QUESTION_DELETE", "from", "user_answered_list");

                            AlertDialog alertDialog = AlertDialog.newInstance(v.getContext(),
                                    "", "删除对方的提问？",
                                    "取消", "确认");
                            alertDialog.show(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only which == 1 sends the delete, and the dialog is
                                    // cancelled in every case.
                                    if (which == 1) {
                                        requestDelete(data);
                                    }
                                    dialog.cancel();
                                }
                            });
                        }
                    });
                } else {
                    viewHolder.findView(R.id.question_forbid).setVisibility(View.GONE);
                    viewHolder.findView(R.id.question_delete).setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataEmptyState(boolean empty) {
                // 11: empty-list page, 0: normal content
                if (empty){
                    mStateView.showState(11);
                }else{
                    mStateView.showState(0);
                }
            }
        });

        mRefreshLayout = (PopiRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Assigning 1 before the call makes a later load-more continue from page 2.
                requestList(mPage = 1);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The pre-increment sends the new value: with mPage at 2, page 3 is requested and
                // mPage stays 3 unless that request fails.
                requestList(++mPage);
            }
        });

        mPage = 1;
        // The first load goes through the refresh path because page is 1, so it shows the loading
        // dialog and replaces the list.
        requestList(mPage);
    }

    private void requestList(final int page) {
        // Any page at or below 1 counts as a refresh. A refresh shows the blocking loading dialog,
        // binds fresh data and ends the refresh animation. Later pages end the load-more animation
        // and append instead. Both paths report success to the layout as code == 200.
        final boolean isRefresh = page <= 1;
        if (isRefresh) {
            LoadingDialog.loading(getContext());
        }
        new MyAnsweredListRequest(mUserInfo.userId, page).send(new BaseRequest.ObjectCallBack<MyAnsweredListRequest.Resp>() {
            @Override
            public void onResponse(int code, String msg, MyAnsweredListRequest.Resp resp) {
                if (isRefresh) {
                    LoadingDialog.hide();
                    mRefreshLayout.finishRefresh(code == 200);
                } else {
                    mRefreshLayout.finishLoadMore(code == 200);
                }
                // A 200 with a null resp still ends the animation as a success. It then falls to
                // the else branch, which shows msg and may roll the page back.
                if (code == 200 && resp != null) {
                    if (isRefresh) {
                        mListAdapter.bindData(resp.list);
                    } else {
                        mListAdapter.appendAll(resp.list);
                    }
                    // Paging stops once the loaded count reaches the server total. For example,
                    // with total 23 and 10 per page, the count after page 3 is 23 and no more
                    // loads are offered.
                    if (mListAdapter.getDataCount() >= resp.total) {
                        mRefreshLayout.setNoMoreData(true);
                    }
                } else {
                    // The rollback happens only if mPage still equals the failed page, so a
                    // refresh or newer load that has already moved mPage is kept. For example, if
                    // page 3 fails, mPage returns to 2 and the next load-more asks for page 3
                    // again.
                    if (!isRefresh && mPage == page) {
                        mPage = page - 1;
                    }
                    AppUtils.showToast(getContext(), msg, 0);
                }
            }
        });
    }

    /**
     * The row is removed locally only after the server answers 200, using the same Question
     * instance that was bound. On any other code the row stays and the message is shown.
     */
    private void requestDelete(final Question data) {
        new QuestionDeleteRequest(data.id).send(new BaseRequest.ObjectCallBack() {
            @Override
            public void onResponse(int code, String msg, Object resp) {
                if (code == 200) {
                    mListAdapter.remove(data);
                } else {
                    AppUtils.showToast(getContext(), msg, 0);
                }
            }
        });
    }
}
