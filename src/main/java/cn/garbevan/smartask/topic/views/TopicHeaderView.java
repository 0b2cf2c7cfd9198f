/*
 * The header above a topic: avatar, nickname, date, follow button, content text and a few status
 * views, all inflated from one layout. Tapping the avatar or nickname opens the author's profile,
 * but only once the user field is set. When a topic is also set, the tap first sends a
 * "userProfile" action report whose result is ignored. The follow button's labels are fixed in the
 * constructor and unfollowing is switched off. setFrom passes the source tag to both the profile
 * jump and the follow button.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import f.a.c.p.request.DynamicActionRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.views.RoundImageView;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class TopicHeaderView extends ConstraintLayout {
    public String from = "";

    public RoundImageView avatarView;
    public TextView nicknameText;
    public TextView dateText;
    public FollowBtn followBtn;
    public TextView contentText;
    /**
     * Read only when the avatar or nickname is tapped, and never set in this class. Taps do
     * nothing while it is null.
     */
    public UserInfo user;
    public View headerDivider;
    public Topic topic;
    public boolean showDetail = false;
    public ImageView badgeIcon;
    public TextView statusText;
    public View recommendView;

    public TopicHeaderView(Context context) {
        this(context, null);
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.topic_header_layout, this, true);
        avatarView = findViewById(R.id.avatar_view);
        nicknameText = findViewById(R.id.nickname);
        dateText = findViewById(R.id.date);
        followBtn = findViewById(R.id.btn_follow);
        contentText = findViewById(R.id.topic_content);
        headerDivider = findViewById(R.id.header_divider);
        badgeIcon = findViewById(R.id.topic_badge);
        statusText = findViewById(R.id.status_text);
        recommendView = findViewById(R.id.recommend_view);

        OnClickListener jumpListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (topic != null) {
                        // The report is sent with a null callback, so its outcome neither waits
                        // for nor affects the profile jump below.
                        new DynamicActionRequest(topic.topicId, "userProfile").send((HttpResponseCallback) null);
                    }
                    ProfileActivity.openWithInfo(v.getContext(), user, from);
                }
            }
        };
        avatarView.setOnClickListener(jumpListener);
        nicknameText.setOnClickListener(jumpListener);
        // The primary and third labels read "+关注" (follow), and the secondary and fourth read
        // "已关注" (following).
        FollowBtn followBtn = this.followBtn;
        followBtn.labelPrimary = "+关注";
        followBtn.labelSecondary = "已关注";
        followBtn.labelThird = "+关注";
        followBtn.labelFourth = "已关注";
        followBtn.setUnfollowable(false);
        // Removes the button's own background so it draws without one.
        this.followBtn.setBackgroundDrawable(null);
    }

    public void setFrom(String from) {
        this.from = from;
        followBtn.setFrom(from);
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }
}
