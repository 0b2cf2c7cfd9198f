/*
 * Shows the comment list for one question on its own screen, which slides in from the bottom. The
 * question arrives as a serializable intent extra. Its questionId drives the list request, sent
 * once on create and again on each pull-to-refresh, and the response goes to CommentListCallback,
 * which is given this activity. An inline adapter binds the rows and wires the like, like-count,
 * reply and reply-user clicks to shared listener classes. The activity subscribes to CommentEvent,
 * so comments added or removed elsewhere update the list and counter without a reload.
 */
package cn.garbevan.smartask.question.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.CommentEvent;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import client.shared.module.question.comment.CommentFabulousRequest;
import client.shared.module.question.comment.CommentListCallback;
import client.shared.module.question.comment.FabulousCallback;
import client.shared.module.question.comment.LikeClickListener;
import client.shared.module.question.comment.LikeCountClickListener;
import client.shared.module.question.comment.ReplyClickListener;
import client.shared.module.question.comment.ReplyUserClickListener;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表单独显示
 */
public class CommentListActivity extends BaseActivity {

    public Question question;

    @Override
    public void animExit() {
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    public static void start(Context context, Question question, String commentId) {
        Intent intent = new Intent();
        intent.setClass(context, CommentListActivity.class);
        // onCreate reads this back with getSerializableExtra under the same EXTRA_QUESTION key, so
        // both sides must agree on the key.
        intent.putExtra("EXTRA_QUESTION", question);
        intent.putExtra("EXTRA_COMMENT_ID", commentId);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.push_bottom_in, R.anim.movein_null);
        AppUtils.startActivitySafely(context, intent, options.toBundle());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_comment_activity);
        // Paired with unregisterOrPost in onDestroy, so the activity stops receiving CommentEvent
        // once it is destroyed.
        AppUtils.ensureEventRegistered(this);

        TitleBar titleBar = findViewById(R.id.top_bar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must supply EXTRA_QUESTION, because both the initial load and refresh read
        // question.questionId without a null check.
        question = (Question) getIntent().getSerializableExtra("EXTRA_QUESTION");
        refreshLayout = findViewById(R.id.refresh_layout);
        countView = findViewById(R.id.count_view);
        hintView = findViewById(R.id.hint_view);

        RecyclerView mRecyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The layout id returned by getViewType doubles as the adapter's view type. Each bind sets
        // every view it touches because holders are recycled and would otherwise keep the previous
        // row's state.
        mRecyclerView.setAdapter(commentAdapter = new SingleTypeAdapter<CommentItem>() {

            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder holder, CommentItem object, int position) {
                CommentItem o = object;
                ImageView head = holder.getImageView(R.id.head);
                // commentUser is expected on every item. Only replyUser is optional and gets a
                // null branch.
                o.commentUser.showHead(head);
                holder.setText2(R.id.name, o.commentUser.getNickName());
                UserInfo replyUser = o.replyUser;
                // Both reply views are set in each branch. Without the GONE branch, a recycled row
                // could keep showing an earlier row's reply target.
                if(replyUser == null) {
                    holder.setVisibility2(R.id.reply, View.GONE);
                    holder.setVisibility2(R.id.reply_label, View.GONE);
                } else {
                    holder.setVisibility2(R.id.reply, View.VISIBLE);
                    holder.setVisibility2(R.id.reply_label, View.VISIBLE);
                    // A nickname X is shown as @X.
                    String replyNickName = "@" + o.replyUser.getNickName();
                    holder.setText2(R.id.reply, replyNickName);
                    holder.setClickListener(R.id.reply, new ReplyUserClickListener(CommentListActivity.this, o));
                }

                // 评论内容
                TextView mTextView = (TextView) holder.findView(R.id.intro);
                mTextView.setText(o.getTextContentSpan());
                // The link movement method lets the clickable spans from getTextContentSpan
                // respond to taps. Without it the links are drawn but do nothing.
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());

                // 时间
                holder.setText2(R.id.time, AppUtils.formatTimeAgo(CommentListActivity.this.getContext(), o.create_time * 1000));

                // 赞
                holder.findView(R.id.like_view).setSelected(o.hasFabulous == 1);
                // The selected state set just above is true only when hasFabulous is exactly 1.
                // Every other value shows as not liked.
                holder.setClickListener(R.id.like_view, new LikeClickListener(CommentListActivity.this, o));
                holder.setClickListener(R.id.like_count, new LikeCountClickListener(CommentListActivity.this, o));
                // 回复
                holder.setClickListener(R.id.reply_view, new ReplyClickListener(CommentListActivity.this, o));
            }

            @Override
            public int getViewType() {
                return R.layout.question_comment_list_item;
            }
        });

        // Load-more is off and onLoadMore is empty, so the list comes from a single unpaged fetch
        // and only pull-to-refresh reloads it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(question.questionId);
            }
        });

        setClickListener(R.id.add_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null as the target comment opens the editor for a top-level comment on
                // the question rather than a reply.
                CommentNewActivity.start(v.getContext(), question, null, "comment_list");
            }
        });

        loadData(question.questionId);
    }

    //------------------------------- Comment ---------------------------------------//
    public SingleTypeAdapter<CommentItem> commentAdapter;
    public int pageIndex = 0;
    public TextView countView, hintView;
    public PopiRefreshLayout refreshLayout;
    public int commentCount = 0;

    /**
     * Each call sends a fresh request. The result is delivered to CommentListCallback, which is
     * given this activity.
     */
    private void loadData(String code) {
        QuestionCommentListRequest request = new QuestionCommentListRequest(code);
        request.send(new CommentListCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterOrPost(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent event) {
        // Types 1 and 2 both insert the new comment at the top and increase the counter. Type 5
        // removes the matching comment. Any other type is ignored.
        switch(event.type) {
            case 1:
            case 2:
                commentAdapter.insertItem(0, event.comment);
                commentCount++;
                // Converts the number to text, so 3 becomes "3". Passing the int straight to
                // setText would make Android treat it as a string resource id.
                countView.setText(new StringBuilder("").append(commentCount).toString());
                break;
            case 5:
                commentAdapter.remove(event.comment);
                break;
        }
    }

    /**
     * 点赞
     */
    public static void toggleFabulous(CommentListActivity activity, CommentItem commentItem, View view) {
        // The new state is the inverse of the current flag. hasFabulous 0 gives 1 - 0 = 1, so
        // toggle is true and means like. A value of 1 gives 0, so toggle is false and means
        // unlike. Any other value, such as 2 giving -1, also yields false.
        boolean toggle = (1 - commentItem.hasFabulous) == 1;
        CommentFabulousRequest request = new CommentFabulousRequest(commentItem.commentId, toggle);
        // The same toggle value goes to both the request and the callback, so they agree on the
        // intended state.
        request.send(new FabulousCallback(activity, commentItem, view, toggle));
    }
}
