/*
 * Renders one topic card from a Topic object. bind fills the header child, the footer child and a
 * content frame. The from and showDetail fields decide which header parts show and how long the
 * text may run, so they must be set before bind. Content is inflated fresh into contentLayout on
 * each bind: types 1 and 4 use the post layout, and type 2 uses the comment layout that wraps a
 * reposted topic. bindContent fills text, images, voice, tags and location for either layout.
 * onFinishInflate wires the praise animation, and onWindowVisibilityChanged stops voice playback
 * when the window hides.
 */
package cn.garbevan.smartask.topic.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.topictag.TopicTagDetailActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrimex.views.CompatTextView;
import com.zalrimex.views.flowlayout.FlowLayout;

import common.util.AppUtils;

import app.account.AccountManager;

import app.topic.adapter.FollowStateListener;
import app.topic.adapter.TopicShareClickListener;
import app.topic.adapter.TopicTagClickListener;

import app.tracker.AdTracker;
import app.common2.AppContext;
import app.common2.ResourceUtil;
import app.common2.DeviceUtils;
import app.recycler.touch.ItemClickListener;

import f.a.c.p.request.DynamicActionRequest;

import java.util.ArrayList;

public class TopicItemView extends ConstraintLayout {
    /**
     * Found in onFinishInflate and played by the praise callback that bind installs. bind must
     * therefore run only after inflation has finished, or the callback reaches a null field.
     */
    public LottieAnimationView loadingAnimation;
    /**
     * Key of the screen showing this card. It is compared with fixed keys such as "topic_detail",
     * "profile_topic_list" and "discovery_recommend_list", and passed on to the header, the footer
     * and opened detail screens.
     */
    public String from = "";
    /**
     * When true, bind shows full timestamps instead of relative ones and lets text run to
     * unlimited lines.
     */
    public boolean showDetail = false;

    public TopicItemView(Context context) {
        this(context, null);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies from and showDetail into the header before any header check reads them, so setFrom
     * and setShowDetail must be called first. Every visibility is set explicitly in both branches,
     * because a recycled card keeps the state of its previous topic.
     */
    public void bind(@NonNull Topic topic) {
        TopicHeaderView postHeaderView = findViewById(R.id.custom_post_header);
        postHeaderView.setFrom(from);
        postHeaderView.setShowDetail(showDetail);
        postHeaderView.topic = topic;
        UserInfo user = postHeaderView.user = topic.user;
        postHeaderView.nicknameText.setText(user.nickName);
        topic.user.showHead(postHeaderView.avatarView);
        // The recommend list shows no date line at all; the other screens compute a time string
        // below.
        if (TextUtils.equals(postHeaderView.from, "discovery_recommend_list")) {
            postHeaderView.dateText.setVisibility(GONE);
        } else {
            postHeaderView.dateText.setVisibility(VISIBLE);
            String timeString = "";
            // Type 4 shows a fixed label and no time. Type 2 wraps the time into a repost sentence
            // through String.format. Other types show the time alone. created_time is in seconds
            // and is multiplied by 1000 for the formatters, so 60 becomes 60000 ms. When
            // created_time is 0 or less, or the formatter returns empty, the raw created_at string
            // is used.
            if (topic.type == 4) {
                timeString = "赞助内容";
            } else if (topic.type == 2) {
                if (topic.created_time > 0L) {
                    if (postHeaderView.showDetail) {
                        timeString = AppUtils.formatFullTime(topic.created_time * 1000L);
                    } else {
                        timeString = AppUtils.formatRelativeTime(postHeaderView.getContext(), topic.created_time * 1000L);
                    }
                }
                if (TextUtils.isEmpty(timeString)) {
                    timeString = topic.created_at;
                }
                timeString = String.format("%s转发了这条动态", timeString);
            } else {
                if (topic.created_time > 0L) {
                    if (postHeaderView.showDetail) {
                        timeString = AppUtils.formatFullTime(topic.created_time * 1000L);
                    } else {
                        timeString = AppUtils.formatRelativeTime(postHeaderView.getContext(), topic.created_time * 1000L);
                    }
                }
                if (TextUtils.isEmpty(timeString)) {
                    timeString = topic.created_at;
                }
            }
            postHeaderView.dateText.setText(timeString);
        }
        // The status line appears only for the signed-in user's own topics on the profile list.
        // Status 0 shows the permission text, or hides the line when that text is empty. Statuses
        // 1 and 6 show fixed labels. Any other status hides the line.
        if (AccountManager.instance.isCurrentUser(topic.user.userId) && TextUtils.equals(postHeaderView.from, "profile_topic_list")) {
            postHeaderView.statusText.setVisibility(VISIBLE);
            if (topic.status == 0) {
                String permissionText = topic.getPermissionText();
                if (!TextUtils.isEmpty(permissionText)) {
                    postHeaderView.statusText.setText(permissionText);
                } else {
                    postHeaderView.statusText.setVisibility(GONE);
                }
            } else if (topic.status == 1) {
                postHeaderView.statusText.setText("审核中");
            } else if (topic.status == 6) {
                postHeaderView.statusText.setText("审核未通过");
            } else {
                postHeaderView.statusText.setVisibility(GONE);
            }
        } else {
            postHeaderView.statusText.setVisibility(GONE);
        }
        // The recommend marker is shown only on the profile list, and only when the topic reports
        // isRecommend.
        if (TextUtils.equals(postHeaderView.from, "profile_topic_list")) {
            if (topic.isRecommend()) {
                postHeaderView.recommendView.setVisibility(VISIBLE);
            } else {
                postHeaderView.recommendView.setVisibility(GONE);
            }
        } else {
            postHeaderView.recommendView.setVisibility(GONE);
        }
        // A type 4 user with a non-empty adUrl has that URL tracked on every bind, so rebinding a
        // recycled card tracks it again. Their follow button is hidden. Users already followed
        // also get no button. Everyone else gets a button bound to their id and follow status.
        if (user.type == 4 && !TextUtils.isEmpty(user.adUrl)) {
            AdTracker.track(topic.user.adUrl);
            postHeaderView.followBtn.setVisibility(GONE);
        } else if (topic.user.isFollowing()) {
            postHeaderView.followBtn.setVisibility(GONE);
        } else {
            postHeaderView.followBtn.setVisibility(VISIBLE);
            postHeaderView.followBtn.bind(topic.user.userId, topic.user.followStatus, new FollowStateListener(postHeaderView, topic));
        }
        // On the detail screen the badge is hidden. Elsewhere it is shown and opens sharing for
        // this topic.
        if (TextUtils.equals(postHeaderView.from, "topic_detail")) {
            postHeaderView.badgeIcon.setVisibility(GONE);
        } else {
            postHeaderView.badgeIcon.setVisibility(VISIBLE);
            postHeaderView.badgeIcon.setOnClickListener(new TopicShareClickListener(postHeaderView, topic));
        }

        TopicFooterView postFooter = findViewById(R.id.postFooterView);
        postFooter.setFrom(from);
        postFooter.bindTopic(topic);
        // A praise in the footer plays loadingAnimation. Its visibility is switched by the
        // listener added in onFinishInflate.
        postFooter.setOnPraiseListener(new TopicFooterView.PraiseListener() {
            @Override
            public void onPraised() {
                loadingAnimation.playAnimation();
            }
        });

        FrameLayout contentLayout = findViewById(R.id.contentLayout);
        // Inflating with attachToRoot false and then removeAllViews replaces whatever content a
        // previous bind left. The new view is created with layout params from this view but is
        // added to contentLayout.
        if (topic.type == 1
            || topic.type == 4) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_post_content, this, false);
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
            bindContent(contentView, topic);
        } else if (topic.type == 2) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_content, this, false);
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);

            // The reposting user's own text. It is clickable for spans, collapsed to 3 lines
            // unless showDetail is set, and hidden when empty.
            final CompatTextView commentText = contentView.findViewById(R.id.commentText);
            if (!TextUtils.isEmpty(topic.getTextContentSpan())) {
                commentText.setText(topic.getTextContentSpan());
                commentText.setMovementMethod(LinkMovementMethod.getInstance());
                commentText.setClickable(true);
                commentText.setVisibility(VISIBLE);
                // On the detail screen a tap on this text does nothing. Elsewhere it opens the
                // detail screen of the reposting topic.
                if (!TextUtils.equals(from, "topic_detail")) {
                    commentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicDetailActivity.start(v.getContext(), topic, from);
                        }
                    });
                }
                if (showDetail) {
                    commentText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    commentText.setMaxLines(3);
                }
            } else {
                commentText.setVisibility(GONE);
            }
            final View commentBox = contentView.findViewById(R.id.commentBox);
            final TextView textView = contentView.findViewById(R.id.text);

            // The reposted original. If it is missing, or hasDel is 1, the boxed preview is hidden
            // and the plain text view shows instead. That text view holds the original's text when
            // the object exists and is left as inflated when it is null.
            Topic commentedTopic = topic.repost;
            if (commentedTopic == null || commentedTopic.hasDel == 1) {
                commentBox.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                if (commentedTopic != null) {
                    textView.setText(commentedTopic.getTextContent());
                }
            } else {
                // Tapping the box opens the detail screen of the original rather than of the
                // reposting topic.
                final OnClickListener commentListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivity.start(v.getContext(), topic.repost, from);
                    }
                };
                textView.setVisibility(GONE);
                commentBox.setVisibility(VISIBLE);
                commentBox.setOnClickListener(commentListener);
                // isRepost is written onto the shared Topic object before bindContent. This makes
                // bindContent collapse the text to 3 lines and always open the original's detail
                // screen on tap.
                commentedTopic.isRepost = true;
                bindContent(contentView, commentedTopic);
                // The original's avatar and nickname are filled only when it carries a user;
                // otherwise the inflated defaults stay.
                if (commentedTopic.user != null) {
                    ImageView headView = contentView.findViewById(R.id.headView);
                    commentedTopic.user.showHead(headView);
                    TextView nicknameText = contentView.findViewById(R.id.nicknameText);
                    nicknameText.setText(topic.repost.user.nickName);
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The animation stays visible only while it plays, and is hidden again on end or cancel.
        loadingAnimation = findViewById(R.id.loadingAnimation);
        loadingAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loadingAnimation.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingAnimation.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingAnimation.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the window stops being visible, any playing voice is stopped. findViewById returns
        // the first voiceView in the current content and null when that layout has none.
        if (visibility != VISIBLE) {
            VoiceView voiceView = findViewById(R.id.voiceView);
            if (voiceView != null) {
                voiceView.stop();
            }
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    /**
     * Fills a content view from a topic. It is called with the card's own topic for types 1 and 4,
     * and with the reposted original for type 2. It reads the fields showDetail and from, so bind
     * must have set them first.
     */
    public final void bindContent(final View view, final Topic topic) {
        final CompatTextView textView = view.findViewById(R.id.postText);

        // Collapsed mode applies to a repost, or to a non-recommended topic outside detail mode: 3
        // lines with an end ellipsis, no selection and no links. Otherwise the text is unlimited,
        // selectable, and has web URLs turned into clickable links.
        if (topic.isRepost || (!showDetail && !topic.isRecommend())) {
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextIsSelectable(false);
            textView.setAutoLinkMask(0);
            textView.setMovementMethod(null);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setTextIsSelectable(true);
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // On the detail screen a tap on the topic's own text is ignored. A repost still opens the
        // original's detail screen.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(from, "topic_detail") && !topic.isRepost) {

                } else {
                    TopicDetailActivity.start(v.getContext(), topic, from);
                }
            }
        });

        CharSequence text = topic.getTextContentSpan();

        textView.setText(text);
        // Empty or null span text hides the view. It is still made clickable so the listener above
        // fires.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        textView.setClickable(true);

        TopicImagesView imagesView = view.findViewById(R.id.imagesView);
        // Image URLs that are empty are skipped, so bindImages may receive fewer entries than
        // imgList holds.
        if (topic.imgList != null && !topic.imgList.isEmpty()) {
            imagesView.setVisibility(View.VISIBLE);
            ArrayList<String> images = new ArrayList<>(topic.imgList.size());
            for (Topic.ImageItem item : topic.imgList) {
                if (!TextUtils.isEmpty(item.img_url)) {
                    images.add(item.img_url);
                }
            }
            imagesView.bindImages(images);
            // For type 4, an image tap is forwarded to this card's own click handling. For other
            // types an "openPic" request is sent with no callback, then the image viewer opens at
            // the tapped position.
            imagesView.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (topic.type == 4) {
                        performClick();
                    } else {
                        String topicName = topic.topicId;
                        DynamicActionRequest request = new DynamicActionRequest(topicName, "openPic");
                        request.send(null);

                        TopicImageViewActivity.open(AppContext.getActivity(TopicItemView.this.getContext()), topic, position, topic.user.nickName);
                    }
                }
            });
            // adLogoView exists only in some content layouts, so each access is null-checked. It
            // shows only for type 4 topics that have images, and forwards taps to this card.
            if (view.findViewById(R.id.adLogoView) != null) {
                if (topic.type == 4) {
                    view.findViewById(R.id.adLogoView).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.adLogoView).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performClick();
                        }
                    });
                } else {
                    view.findViewById(R.id.adLogoView).setVisibility(GONE);
                }
            }
        } else {
            imagesView.setVisibility(GONE);
            if (view.findViewById(R.id.adLogoView) != null) {
                view.findViewById(R.id.adLogoView).setVisibility(GONE);
            }
        }
        VoiceView voiceView = view.findViewById(R.id.voiceView);
        // A non-empty mp3_content prepares the voice player with its length. The action listener
        // overrides nothing.
        if (!TextUtils.isEmpty(topic.mp3_content)) {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.prepare(topic.mp3_content, topic.mp3_length);
            voiceView.setActionListener(new VoiceView.ActionListener() {});

        } else {
            voiceView.setVisibility(GONE);
        }
        // With neither images nor voice, the text's top margin and its gone-anchor margin are both
        // 0. Otherwise both are 10dp, so the spacing holds whether or not the anchor view is
        // visible.
        if (imagesView.getVisibility() == View.GONE && voiceView.getVisibility() == View.GONE) {
            if (textView.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) textView.getLayoutParams()).goneTopMargin = 0;
            }
            AppUtils.setTopMargin(textView, 0);
        } else {
            int margin = DeviceUtils.dpToPx(10);
            if (textView.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) textView.getLayoutParams()).goneTopMargin = margin;
            }
            AppUtils.setTopMargin(textView, margin);
        }
        //调整tag的颜色
        TopicLocationView locationView = view.findViewById(R.id.postLocationView);
        // Dark tag colours are chosen when the inflated layout has no postLocationView. The check
        // reuses the lookup done for location below.
        boolean darkStyle = locationView == null;
        FlowLayout tagsContainer = view.findViewById(R.id.postTagsView);
        // Tags are rebuilt on every bind. Empty names are skipped and every '#' is removed, so
        // "#abc#" shows as "abc". Each tag gets margins of 0 left, 5dp top, 10dp right and 5dp
        // bottom.
        tagsContainer.removeAllViews();
        if (topic.tagList != null && !topic.tagList.isEmpty()) {
            for (Topic.TagItem item : topic.tagList) {
                if (!TextUtils.isEmpty(item.name)) {
                    Context context = getContext();

                    TagView tagView = new TagView(context);
                    String tagText = item.name.replace("#", "");
                    tagView.setTagText(tagText);
                    int margin = DeviceUtils.dpToPx(5);
                    AppUtils.setMargins2(tagView, 0, margin, margin * 2, margin);
                    tagView.setOnClickListener(new TopicTagClickListener(TopicItemView.this, item));
                    if (darkStyle) {
                        tagView.setTextColor(ResourceUtil.getColor2(R.color.colorTagTextDark));
                        tagView.setBackgroundColor(Color.WHITE);
                    } else {
                        tagView.setTextColor(ResourceUtil.getColor2(R.color.colorTagText));
                        tagView.setBackgroundColor(ResourceUtil.getDividerColor());
                    }
                    tagsContainer.addView(tagView);
                }
            }
            tagsContainer.setVisibility(VISIBLE);
        } else {
            tagsContainer.setVisibility(GONE);
        }
        // The location chip shows only when city is set, and its tap opens the tag detail screen
        // for that city. setEditMode(false) here still turns edit mode on inside TopicLocationView
        // and only selects the light remove icon.
        if (locationView != null) {
            if (topic.city != null) {
                locationView.setVisibility(VISIBLE);
                locationView.setEditMode(false);
                locationView.setTagText(topic.city.name);
                locationView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View y) {
                        TopicTagDetailActivity.start(TopicItemView.this.getContext(), topic.city);
                    }
                });
            } else {
                locationView.setVisibility(GONE);
            }
        }
    }
}
