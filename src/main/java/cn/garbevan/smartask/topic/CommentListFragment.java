/*
 * Shows a topic's comments as a list that pages by cursor. Each load-more sends the id of the last
 * loaded comment, while a refresh sends none and replaces the list. The fragment's own layout
 * allows only load-more; a pull-to-refresh reaches onRefresh from TopicDetailActivity, which
 * passes its own layout. Comment events from the event bus append new comments, insert replies
 * below their parent and remove deleted ones. A targetCommentId set by the detail screen makes the
 * next refresh scroll to that comment.
 */
package cn.garbevan.smartask.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import f.a.c.topic.CommentLikeCallback;
import f.a.c.topic.CommentListAdapter;
import f.a.c.p.request.DynamicCommentFabulousRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.CommentEvent;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.protocols.TopicCommentListRequest;

import com.zalrimex.views.PageStateView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import com.zalrimex.repository.network.BaseRequest;
import app.base.BaseFragment;
import ui.adapter.ListAdapter;
import app.common2.DeviceUtils;
import app.common2.Logger;
import app.common2.ResourceUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    public BaseRecyclerView recyclerView;
    public PageStateView pageStateView;
    public RefreshLayout refreshLayout;

    public ListAdapter<CommentItem> commentAdapter;
    public Topic topic;
    public String topicId;
    /**
     * The comment to scroll to after a refresh; while set, it is also sent to the server with
     * every load.
     */
    public String targetCommentId;
    /**
     * The last page loaded successfully. It only decides refresh versus load-more and is never
     * sent to the server.
     */
    public int page;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is undone in onDestroyView, so events stop reaching this fragment once its
        // view is destroyed.
        AppUtils.ensureEventRegistered(this);
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    public void onDestroyView() {
        AppUtils.unregisterEvent(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent event) {
        // 1: 新评论, 2: 回复, 5: 删除
        switch (event.type) {
            case 1:
                if (commentAdapter.getDataCount() > 0) {
                    event.comment.commentId = ((CommentItem) commentAdapter.getItem(commentAdapter.getDataCount() - 1)).commentId;
                }
                commentAdapter.addItem(event.comment);
                recyclerView.scrollToItem(commentAdapter.getDataCount(), false);
                break;
            // A reply is placed directly after the comment whose id matches replyCommentId. A
            // reply without that id, or whose parent is not loaded, is not shown.
            case 2:
                if (TextUtils.isEmpty(event.comment.replyCommentId)) {
                    break;
                }
                for (int i = 0; i < commentAdapter.getDataCount(); i++) {
                    CommentItem item = commentAdapter.items.get(i);
                    if (TextUtils.equals(item.commentId, event.comment.replyCommentId)) {
                        commentAdapter.insertItem(i + 1, event.comment);
                        break;
                    }
                }
                break;
            case 5:
                commentAdapter.remove(event.comment);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            topicId = getArguments().getString("topic_id");
        }
        pageStateView = (PageStateView) findView(R.id.page_state_view);
        refreshLayout = (RefreshLayout) findView(R.id.refresh_layout);
        // Pull-to-refresh is off here, so this listener only receives load-more; refreshes are
        // driven by the detail screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = (BaseRecyclerView) findView(R.id.recycler_view);
        recyclerView.addDivider(DeviceUtils.dpToPx(1), ResourceUtil.getDividerColor());
        recyclerView.setAdapter(commentAdapter = new CommentListAdapter(this));
        commentAdapter.stateView = pageStateView;
        // topicId comes from the arguments set by TopicPagerAdapter.getItem; without one, no load
        // starts here.
        if (!TextUtils.isEmpty(topicId)) {
            page = 1;
            loadComments(page);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        Logger.log(null, "refreshLayout=" + refreshLayout);
        // The layout that triggered the load is kept, so the response finishes the spinner on that
        // layout, such as the detail screen's.
        this.refreshLayout = refreshLayout;
        if (commentAdapter != null) {
            page = 1;
            loadComments(page);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        Logger.log(null, "refreshLayout=" + refreshLayout);
        this.refreshLayout = refreshLayout;
        if (commentAdapter != null) {
            loadComments(page + 1);
        }
    }

    public final void loadComments(final int toPage) {
        final boolean isRefresh = toPage <= 1;
        // A refresh sends an empty cursor; load-more sends the last item's commentId. Example:
        // with 20 comments and page 1, onLoadMore calls loadComments(2), which sends the id of
        // item 19 and, on success, appends the results and sets page to 2.
        String firstCommentId = "";
        if (commentAdapter.getDataCount() > 0 && !isRefresh) {
            firstCommentId = ((CommentItem) commentAdapter.getItem(commentAdapter.getDataCount() - 1)).commentId;
        }
        BaseRequest request = new TopicCommentListRequest(topicId, firstCommentId);
        if (!TextUtils.isEmpty(targetCommentId)) {
            request.params.put("currentVisitCode", targetCommentId);
        }
        request.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int code, String message, Object data) {
                TopicCommentListRequest.Resp resp = (TopicCommentListRequest.Resp) data;
                if (isRefresh) {
                    // The matching finish call ends the animation that started this load and
                    // reports success only for code 200.
                    refreshLayout.finishRefresh(code == 200);
                } else {
                    refreshLayout.finishLoadMore(code == 200);
                }
                if (code == 200 && resp != null) {
                    if (isRefresh) {
                        commentAdapter.setItems(resp.data, false);
                        // After the list is replaced, the target comment is moved to the top of
                        // the viewport if it is among the loaded items and the layout manager is
                        // linear.
                        if (!TextUtils.isEmpty(targetCommentId)) {
                            List<CommentItem> items = commentAdapter.items;
                            for (int i = 0; i < items.size(); i++) {
                                if (TextUtils.equals(targetCommentId, items.get(i).commentId)) {
                                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(i, 0);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        commentAdapter.addItems(resp.data);
                        page += 1;
                    }
                    // Example: with a total of 45, loads of 20, 20 and 5 reach 45 and stop further
                    // load-more.
                    refreshLayout.setNoMoreData(commentAdapter.getDataCount() >= resp.total);
                } else {
                    AppUtils.showToast(CommentListFragment.this.getContext(), message, 0);
                }
            }
        });
    }

    public static void toggleFabulous(CommentListFragment fragment, CommentItem item, View view) {
        // The new state is the opposite of the current one: hasFabulous 1 gives false, and any
        // other value gives true. The callback receives that new state along with the item and the
        // view.
        boolean isFabulous = item.hasFabulous != 1;
        DynamicCommentFabulousRequest request = new DynamicCommentFabulousRequest(item.commentId, isFabulous);
        request.send(new CommentLikeCallback(fragment, item, isFabulous, view));
    }

}
