/*
 * Shows one topic with a comments tab and a questions tab. The screen opens from a serialized
 * Topic or from a bare topic id, stores the id in the static currentTopicId, and always requests
 * fresh detail through DynamicDetailRequest with TopicDetailCallback. bindTopic applies a topic to
 * the title, the topic view, the action buttons, the tab titles and both fragments, and it can run
 * again on the same screen. TopicPagerAdapter reads currentTopicId to give each fragment its
 * topic_id argument, so that field must be set before the adapter is built. Pull-to-refresh
 * reloads the detail and the visible tab, and a delete event for this topic closes the screen.
 */
package cn.garbevan.smartask.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.DataStore;
import f.a.c.topic.TopicDetailCallback;
import f.a.c.p.request.DynamicDetailRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.question.QuestionPublishActivity;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.views.TopicItemView;
import cn.garbevan.smartask.views.PopiRefreshLayout;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import common.util.AppUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailActivity extends BaseActivity {

    public TitleBar titleBar;
    public PopiRefreshLayout refreshLayout;
    public Topic topic;
    public TopicItemView topicItemView;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public TextView questionButton;
    public TextView commentButton;
    public TopicPagerAdapter pagerAdapter;
    /**
     * Static, so every instance shares it; each pager adapter reads the value from the most
     * recently created screen.
     */
    public static WeakReference<String> currentTopicId;

    /**
     * Passes the full Topic so the header can be bound at once, and records the source under
     * TOPIC_DETAIL_FROM.
     */
    public static void start(Context context, Topic topic, String from) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("from", from);
        AppUtils.startAnimatedActivity(context, intent);
        AppUtils.trackCustomEvent("TOPIC_DETAIL_FROM", "from", from);
    }

    /**
     * Does nothing for an empty id. A given comment id later makes the comments tab scroll to that
     * comment. Unlike the other starters, this one sends no tracking event.
     */
    public static void startById(Context context, String topicId, String commentId, String from) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic_id", topicId);
        if (!TextUtils.isEmpty(commentId)) {
            intent.putExtra("EXTRA_COMMENT_ID", commentId);
        }
        intent.putExtra("from", from);
        AppUtils.startAnimatedActivity(context, intent);
    }

    /**
     * The auto_comment flag collapses the app bar on open and keeps bindTopic from switching to
     * the questions tab.
     */
    public static void startAutoComment(Context context, Topic topic, boolean isSelf, String from) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("from", from);
        intent.putExtra("auto_comment", true);
        AppUtils.startAnimatedActivity(context, intent);
        AppUtils.trackCustomEvent("TOPIC_DETAIL_FROM", "from", from);
    }

    public static void startFromActivity(Activity activity, Topic topic, String from, View triggerView) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("from", from);
        AppUtils.startAnimatedActivity(activity, intent);
        AppUtils.trackCustomEvent("TOPIC_DETAIL_FROM", "from", from);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        AppUtils.ensureEventRegistered(this);
        topic = (Topic) getIntent().getSerializableExtra("topic");
        String from = getIntent().getStringExtra("from");
        String topicId;
        // A passed Topic is bound at the end of onCreate. With only an id, bindTopic is not run
        // here, and with neither, the screen closes.
        if (topic != null) {
            topicId = topic.topicId;
        } else {
            topicId = getIntent().getStringExtra("topic_id");
            if (TextUtils.isEmpty(topicId)) {
                finish();
                return;
            }
        }
        // Must be set before the pager adapter is created below, since its getItem reads this
        // value to build fragment arguments.
        currentTopicId = new WeakReference<>(topicId);
        DynamicDetailRequest request = new DynamicDetailRequest(topicId);
        request.send(new TopicDetailCallback(this));
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu needs the topic object, so it does nothing until a topic is set.
                if (topic != null) {
                    AppUtils.showTopicMenu(v, topic, "topic_detail");
                }
            }
        });
        refreshLayout = (PopiRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Nothing refreshes until a topic is loaded. The visible fragment receives this
                // layout, so its own response finishes this refresh animation.
                if (topic != null) {
                    DynamicDetailRequest request = new DynamicDetailRequest(topic.topicId);
                    request.send(new TopicDetailCallback(TopicDetailActivity.this));
                    BaseFragment fragment = pagerAdapter.fragments[viewPager.getCurrentItem()];
                    if (fragment instanceof CommentListFragment) {
                        ((CommentListFragment) fragment).onRefresh(layout);
                    } else if (fragment instanceof TopicQuestionListFragment) {
                        ((TopicQuestionListFragment) fragment).onRefresh(layout);
                    }
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager()));
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);
        questionButton = (TextView) findViewById(R.id.question_button);
        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic != null) {
                    // Questions are published to the topic's owner for this topic id.
                    QuestionPublishActivity.start(v.getContext(), topic.user, topic.topicId, "topic_detail");
                }
            }
        });
        commentButton = (TextView) findViewById(R.id.comment_button);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic != null) {
                    // Goes through the login-gated start, so the input screen opens only for a
                    // logged-in user.
                    CommentInputActivity.start(v.getContext(), topic.topicId);
                }
            }
        });
        if (getIntent().getBooleanExtra("auto_comment", false)) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            appBarLayout.setExpanded(false, true);
        }
        if (topic != null) {
            bindTopic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        AppUtils.unregisterEvent(this);
        // Clearing the shared draft here stops a comment typed on this topic from being restored
        // on another one.
        DataStore.emptyText = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopicActionEvent event) {
        // Closes only when the deleted topic has this screen's id.
        if (event.isDeleteEvent() && event.topic != null && topic != null && TextUtils.equals(event.topic.topicId, topic.topicId)) {
            finish();
        }
    }

    public final void bindTopic() {
        if (topic == null) {
            return;
        }
        // The user's own topics and other users' topics get different titles; the latter is built
        // from the owner's nickname.
        if (topic.user != null) {
            if (topic.user.isMyself()) {
                titleBar.setTitleText("");
            } else {
                titleBar.setTitleText(String.format("", topic.user.getNickName()));
            }
        }
        topicItemView = (TopicItemView) findViewById(R.id.topic_item_view);
        topicItemView.setTransitionName("topic_view");
        topicItemView.setFrom("topic_detail");
        topicItemView.setShowDetail(true);
        topicItemView.bind(topic);
        // 根据actionMode来决定显示评论还是提问的按钮
        if (topic.actionMode == 1) {
            commentButton.setVisibility(View.GONE);
            questionButton.setVisibility(View.VISIBLE);
        } else if (topic.actionMode == 2) {
            questionButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.VISIBLE);
            questionButton.setVisibility(View.VISIBLE);
        }
        // 如果只有提问，显示提问列表
        if (topic.actionMode == 1 || (topic.commentCount <= 0 && topic.questionCount > 0 && !getIntent().getBooleanExtra("auto_comment", false))) {
            // Example: actionMode 0 with 0 comments, 3 questions and no auto_comment selects the
            // questions tab; the same topic opened with auto_comment stays on comments.
            viewPager.setCurrentItem(1);
        }
        String commentTitle = "";
        if (topic.commentCount > 0) {
            commentTitle = String.format("", topic.commentCount);
        }
        // The title is stored both in the adapter, which getPageTitle returns, and on the tab
        // itself, so the two stay in sync. The count is used only when it is positive.
        pagerAdapter.titles[0] = commentTitle;
        tabLayout.setTabTitle(0, commentTitle);
        String questionTitle = "";
        if (topic.questionCount > 0) {
            questionTitle = String.format("", topic.questionCount);
        }
        pagerAdapter.titles[1] = questionTitle;
        tabLayout.setTabTitle(1, questionTitle);
        // 设置提问列表中的topic
        TopicQuestionListFragment questionListFragment = (TopicQuestionListFragment) pagerAdapter.getItem(1);
        questionListFragment.topic = topic;
        // When the question fragment asks for it, every loaded question gets the topic owner as
        // its user, the list is redrawn, and the flag is cleared so this runs once per request.
        if (questionListFragment.needUserFill) {
            Iterator<Question> iterator = questionListFragment.adapter.items.iterator();
            while (iterator.hasNext()) {
                iterator.next().userInfo = topic.user;
            }
            questionListFragment.adapter.notifyDataSetChanged();
            questionListFragment.needUserFill = false;
        }
        // 通过评论ID指定评论滚动位置
        String targetCommentId = getIntent().getStringExtra("EXTRA_COMMENT_ID");
        if (!TextUtils.isEmpty(targetCommentId)) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            appBarLayout.setExpanded(false, true);
            CommentListFragment commentListFragment = (CommentListFragment) pagerAdapter.getItem(0);
            // Reloads only when the target changes, so binding again after a refresh does not
            // reload again. If the list view is not created yet, its first load in onViewCreated
            // already reads the new target.
            if (!TextUtils.equals(commentListFragment.targetCommentId, targetCommentId)) {
                commentListFragment.targetCommentId = targetCommentId;
                if (commentListFragment.commentAdapter != null) {
                    commentListFragment.page = 1;
                    commentListFragment.loadComments(commentListFragment.page);
                }
            }
        }
        CommentListFragment commentListFragment = (CommentListFragment) pagerAdapter.getItem(0);
        commentListFragment.topic = topic;
    }

    /**
     * Holds both tab fragments in a fixed array, comments at 0 and questions at 1, which other
     * code indexes directly.
     */
    public static class TopicPagerAdapter extends FragmentPagerAdapter {

        public BaseFragment[] fragments = {
                new CommentListFragment(),
                new TopicQuestionListFragment(),
        };
        public String[] titles = {"", ""};

        public TopicPagerAdapter(@NonNull FragmentManager fm) {
            // Behavior 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the
            // visible tab reaches the resumed state.
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (currentTopicId != null && currentTopicId.get() != null) {
                // Arguments cannot be set on a fragment whose state is already saved, so in that
                // case the topic_id is left as it was.
                if (!fragments[position].isStateSaved()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic_id", currentTopicId.get());
                    fragments[position].setArguments(bundle);
                }
            }
            return fragments[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // The fragment manager may return a fragment restored from saved state instead of the
            // array's instance; storing it keeps fragments[] pointing at the one on screen.
            fragments[position] = fragment;
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
