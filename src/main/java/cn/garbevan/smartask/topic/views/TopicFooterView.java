/*
 * The action bar under a topic, with praise, comment, repost and collect controls and their
 * counts. bindTopic fills the counts and selected states from a topic, and onClick ignores taps
 * until a topic is bound. Taps open the matching screen or send a praise or collect request, whose
 * callback receives this view or the topic. While attached to a window the view is registered on
 * the event bus, and collect or uncollect events for the same topic id update the collect icon, so
 * every footer showing that topic stays in step. setFrom decides whether the collect icon shows
 * and supplies the tag used for analytics and navigation.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.client.core.user.collect.request.CollectRequest;
import app.topic.adapter.CollectTopicCallback;
import app.topic.adapter.PraiseCallback;
import f.a.c.p.request.DynamicFabulousRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.topic.CommentInputActivity;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.TopicRepostActivity;
import cn.garbevan.smartask.topic.beans.Topic;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.stat.StatService;

import common.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicFooterView extends ConstraintLayout implements View.OnClickListener {
    public interface PraiseListener {
        void onPraised();
    }

    /**
     * Tag for the screen hosting the footer. It is passed to the detail screen and the praise
     * analytics event, and setFrom checks it to decide whether the collect icon shows. It stays
     * empty until setFrom is called.
     */
    public String from = "";
    public Topic topic;
    public TextView praiseText;
    public TextView commentText;
    public TextView repostText;
    public ImageView collectIcon;
    public LottieAnimationView praiseAnimation;
    public ImageView praiseIcon;
    public PraiseListener praiseListener;

    public TopicFooterView(Context context) {
        this(context, null);
    }

    public TopicFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.topic_footer_layout, this, true);

        praiseText = findViewById(R.id.praise_text);
        commentText = findViewById(R.id.comment_text);
        repostText = findViewById(R.id.repost_text);
        collectIcon = findViewById(R.id.collect_icon);
        praiseAnimation = findViewById(R.id.praise_animation);
        praiseIcon = findViewById(R.id.praise_icon);

        // The repost count stays hidden until bindTopic decides from the topic's permission.
        repostText.setVisibility(GONE);

        // Every listener set here is this view, so onClick tells the controls apart by id.
        findViewById(R.id.repost_icon).setOnClickListener(this);
        findViewById(R.id.comment_icon).setOnClickListener(this);

        collectIcon.setOnClickListener(this);
        commentText.setOnClickListener(this);
        repostText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        praiseAnimation.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
    }

    public void setOnPraiseListener(PraiseListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public void bindTopic(Topic topic) {
        this.topic = topic;
        praiseText.setText(formatCount(topic.fabulousCount));
        commentText.setText(formatCount(topic.commentCount));
        repostText.setText(formatCount(topic.repostCount));

        // The praise animation is hidden on each bind, so an animation shown for an earlier topic
        // does not carry over.
        praiseAnimation.setVisibility(GONE);
        praiseText.setText(formatCount(topic.fabulousCount));
        praiseIcon.setSelected(topic.isFabulous());
        collectIcon.setSelected(topic.hasCollection());

        // Only permission 1 shows the repost count. onClick uses the same check before it allows a
        // repost.
        if (topic.permission == 1) {
            repostText.setVisibility(VISIBLE);
        } else {
            repostText.setVisibility(GONE); // 非公开，不显示转发
        }
    }

    /**
     * Counts below 10000 print as they are. Larger counts are divided by 10000 and shown with one
     * decimal and the 万 (ten thousand) unit. Examples: 9999 gives "9999", 12345 gives "1.2万" and
     * 150000 gives "15.0万".
     */
    public final String formatCount(int count) {
        String countText;
        if (count < 10000) {
            countText = String.valueOf(count);
        } else {
            float fCount = (float) count / 10000;
            countText = String.format("%.1f万", fCount);
        }
        return countText;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach pairs with unregistering on detach, so a footer that is off the
        // window receives no events.
        AppUtils.ensureEventRegistered(this);
    }

    @Override
    public void onClick(View v) {
        if (topic == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.comment_text:
            case R.id.comment_icon:
                // Inside the detail screen, a comment tap opens the input screen directly, but
                // only when the topic allows comments. Anywhere else it opens the detail screen
                // with auto-comment turned on.
                if (getContext() instanceof TopicDetailActivity) {
                    if(topic.canComment()) {
                        CommentInputActivity.start(v.getContext(), topic.topicId);
                    }
                } else {
                    TopicDetailActivity.startAutoComment(v.getContext(), topic, true, from);
                }
                break;

            case R.id.collect_icon: {
                // The request and its callback work on the topic bound at tap time, even if
                // bindTopic later replaces the field.
                final Topic topic = this.topic;
                // The request asks for the opposite of the current state, so each tap toggles
                // collection.
                boolean toCollect = !topic.hasCollection();
                new CollectRequest(topic.topicId, toCollect).submit(new CollectTopicCallback(topic, toCollect));
                if (toCollect) {
                    StatService.trackCustomEvent(AppUtils.appContext, "TOPIC_COLLECT");
                } else {
                    StatService.trackCustomEvent(AppUtils.appContext, "TOPIC_DISCOLLECT");
                }
                break;
            }

            case R.id.repost_icon:
            case R.id.repost_text:
            if(topic.permission == 1) {
                TopicRepostActivity.start(v.getContext(), topic);
            } else {
                AppUtils.showToast("该动态非所有人可见，不能被转发");
            }
            break;

            case R.id.praise_text:
            case R.id.praise_icon: // 点赞图标
            case R.id.praise_animation: { // 点赞动画
                // The tapped control stops taking clicks before the request is sent, so repeated
                // taps cannot send overlapping praise requests. The callback receives that view.
                v.setClickable(false);
                boolean fabulous = !topic.isFabulous();
                String topicId = String.valueOf(topic.topicId);
                new DynamicFabulousRequest(topicId, fabulous).submit(new PraiseCallback(this, fabulous, v));
                AppUtils.trackCustomEvent("TOPIC_PRAISE", "from", from);
                break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering from the event bus comes first, before the framework detach runs.
        AppUtils.unregisterEvent(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopicActionEvent event) {
        // Events that arrive before a topic is bound, or that carry no topic, are dropped.
        if (topic == null || event.topic == null) {
            return;
        }
        // TextUtils.equals compares the ids by content and treats two nulls as equal.
        if (TextUtils.equals(event.topic.topicId, topic.topicId)) {
            if (event.isCollectEvent()) {
                topic.setCollection(true);
                collectIcon.setSelected(topic.hasCollection());
            } else if (event.isDisCollectEvent()) {
                topic.setCollection(false);
                collectIcon.setSelected(topic.hasCollection());
            }
        }
    }

    public void setFrom(String from) {
        this.from = from;
        // The collect icon shows only for "topic_detail" or "collection_list". Any other value,
        // null included, hides it.
        if(!TextUtils.equals(from, "topic_detail") &&
           !TextUtils.equals(this.from, "collection_list")) {
            collectIcon.setVisibility(GONE);
        } else {
            collectIcon.setVisibility(VISIBLE);
        }
    }
}
