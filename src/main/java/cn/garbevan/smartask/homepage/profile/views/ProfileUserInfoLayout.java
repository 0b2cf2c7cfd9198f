/*
 * Shows one user's profile header: avatar, background, nickname, relation counts,
 * self-description, follow button and a notice when the profile can't be viewed, all inflated into
 * this layout. The constructor chooses its mode from the host activity. Inside HomePageActivity it
 * shows the edit entry, wires the unread tags and binds the logged-in account's UserInfo. Anywhere
 * else, a caller binds a user through setUserInfo. The bound UserInfo is shared state: the
 * EventBus handlers change its counts and description in place and then rewrite the matching text.
 * Attaching to a window subscribes to EventBus and adds the unread-tag listener; detaching undoes
 * both.
 */
package cn.garbevan.smartask.homepage.profile.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.account.AccountManager;
import app.common2.AppContext;
import app.common2.Logger;
import app.imageloader.ImageLoader;
import app.profile.info.AvatarPreviewClickListener;
import app.profile.info.BackgroundPreviewClickListener;
import app.profile.info.CollectionClickListener;
import app.profile.info.CopyUserIdLongClickListener;
import app.profile.info.EditProfileClickListener;
import app.profile.info.FansListClickListener;
import app.profile.info.FollowListClickListener;
import app.profile.info.NicknameLoader;
import app.profile.info.PraiseListClickListener;
import app.profile.info.ProfileUnreadTagListener;
import app.task.Threads;
import app.unread.UnreadTagManager;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.FollowEvent;
import cn.garbevan.smartask.event.PraiseEvent;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.event.UserInfoEvent;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.reddot.UnreadTagView;
import cn.garbevan.smartask.topic.views.FollowBtn;

import com.zalrimex.views.CompatTextView;

import common.util.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileUserInfoLayout extends ConstraintLayout {
    /**
     * The bound user, or null before any bind. Event handlers change its relation counts and
     * selfDescription directly, so the object passed in is changed too.
     */
    public UserInfo userInfo;

    public ProfileUserInfoLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Static form of isLoginUser, so code holding only a layout reference can ask whether it shows
     * the logged-in account.
     */
    public static boolean isLoginUserOf(ProfileUserInfoLayout layout) {
        return layout.isLoginUser();
    }

    public ProfileUserInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setUserInfo(@Nullable UserInfo userInfo) {
        bindUserInfo(userInfo);
    }

    /**
     * Views are looked up again on every call, so rebinding works without cached view state. A
     * null user only resets the nickname and images. Counts, description, follow button and
     * forbidden notice keep whatever a previous bind left.
     */
    public void bindUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;

        ImageView avatarView = rootView.findViewById(R.id.avatar_view);
        ImageView backgroundView = rootView.findViewById(R.id.bg_view);

        TextView nicknameView = rootView.findViewById(R.id.nickname_view);

        if (userInfo != null) {
            nicknameView.setText(userInfo.nickName);
            // A long press on the nickname is handled by CopyUserIdLongClickListener, which gets
            // this layout and can reach the bound user through it.
            nicknameView.setOnLongClickListener(new CopyUserIdLongClickListener(this));

            String avatar = userInfo.avatar;
            if (avatarView != null) {
                // An empty or null avatar URL shows the placeholder right away and starts no image
                // request.
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoader.RequestFactory requestManager = ImageLoader.getRequestFactory(avatarView.getContext());
                    ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(requestManager.requestManager, avatar);
                    // The same drawable serves as the loading placeholder, so an empty URL and a
                    // pending load look the same.
                    request.options.placeholder(R.drawable.default_bg2_new);
                    request.into(avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.default_bg2_new);
                }
            } else {
                Logger.error(null, "imageView=null; url=" + avatar);
            }
            avatarView.setOnClickListener(new AvatarPreviewClickListener(this, userInfo));
            backgroundView.setOnClickListener(new BackgroundPreviewClickListener(this, userInfo));

            // The background URL is passed to the loader as it is, with no emptiness check like
            // the one the avatar has.
            ImageLoader.getRequestFactory(backgroundView.getContext()).load(userInfo.customBgPic).into(backgroundView);

            UserInfo.Relation relation = userInfo.relation;
            // Counts are written only when relation exists; otherwise the count views keep their
            // earlier text.
            if (relation != null) {
                ((TextView) findViewById(R.id.follow_count_view)).setText(String.valueOf(userInfo.relation.focusCount));
                ((TextView) findViewById(R.id.fans_count_view)).setText(String.valueOf(userInfo.relation.fansCount));
                ((TextView) findViewById(R.id.fav_count_view)).setText(String.valueOf(userInfo.relation.fabulousCount));
                ((TextView) findViewById(R.id.collect_count_view)).setText(String.valueOf(userInfo.relation.collectionCount));
            }

            // The description view is first assigned here. setSelfDescription and the
            // UserInfoEvent handler rely on it, and that handler returns early while it is still
            // null.
            selfDescriptionView = (CompatTextView) findViewById(R.id.self_description_view);
            setSelfDescription(userInfo.selfDescription);

            // The nickname view gets a second update from NicknameLoader on a background thread,
            // after the direct setText above.
            Threads.runInBackground(new NicknameLoader(this, nicknameView));

            FollowBtn followBtn = (FollowBtn) rootView.findViewById(R.id.follow_tv);
            // This overrides the follow-button visibility the constructor chose from the host
            // activity: your own profile never shows a follow button, and any other profile always
            // does.
            if (isLoginUser()) {
                followBtn.setVisibility(View.GONE);
            } else {
                followBtn.setVisibility(View.VISIBLE);
                followBtn.bind(this.userInfo.userId, this.userInfo.followStatus, null);
            }

            // Your own profile is never forbidden. For example, another user with canVisit true,
            // not blocked and signOffState 1 is forbidden and gets the deregistered title.
            boolean isForbidden = (!userInfo.isMyself()) && (!userInfo.canVisit() || userInfo.isBlocked() || userInfo.signOffState == 1);
            if (isForbidden){
                rootView.findViewById(R.id.forbidden_layout).setVisibility(View.VISIBLE);
                TextView titleView = rootView.findViewById(R.id.tv_forbidden_tip);
                TextView subTitleView = rootView.findViewById(R.id.tv_forbidden_sub_tip);
                // Blocked is checked before sign-off, so a user who is both sees the restricted
                // message. The last branch sets only the subtitle and leaves the title as it was.
                if (userInfo.isBlocked()) {
                    titleView.setText("该用户已被限制使用");
                    subTitleView.setText("该账户因违反相关用户协议，\n已被限制使用。");
                } else if (userInfo.signOffState == 1) {
                    titleView.setText("用户已注销");
                    subTitleView.setText("");
                } else {
                    String tip = userInfo.getVisitLimitTip();
                    subTitleView.setText(tip);
                }
            }else {
                rootView.findViewById(R.id.forbidden_layout).setVisibility(View.GONE);
            }
        } else {
            // 用户信息为空，清空显示
            nicknameView.setText("请登录帐号");
            avatarView.setImageDrawable(null);
            backgroundView.setImageDrawable(null);
        }
    }

    /**
     * Resolves the hosting activity from the view's context through AppContext on each call,
     * instead of storing it.
     */
    public final boolean isHomePageActivity() {
        return getActivity() instanceof HomePageActivity;
    }

    /**
     * False when no user is bound. Otherwise the bound userId is compared with the account
     * manager's current user.
     */
    public final boolean isLoginUser() {
        return userInfo != null && AccountManager.instance.isCurrentUser(userInfo.userId);
    }

    public CompatTextView selfDescriptionView;

    /**
     * Needs selfDescriptionView to be set, which bindUserInfo does. The web-URL mask is applied
     * before the text so links in the new text are detected. Null or empty text hides the view.
     */
    public final void setSelfDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            selfDescriptionView.setVisibility(VISIBLE);
            selfDescriptionView.setAutoLinkMask(Linkify.WEB_URLS);
            selfDescriptionView.setText(description);
        } else {
            selfDescriptionView.setVisibility(GONE);
        }
    }

    private Activity getActivity() {
        return AppContext.getActivity(getContext());
    }

    /**
     * Always this layout itself, since the XML is inflated directly into it.
     */
    public View rootView;

    /**
     * Found only when hosted in HomePageActivity; otherwise they stay null.
     */
    public UnreadTagView unreadTagOne;
    public UnreadTagView unreadTagTwo;

    /**
     * Inflation must come first, because every findViewById below depends on the inflated
     * children.
     */
    public ProfileUserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.profile_self_container, this);
        rootView = this;
        // Initial visibility: the home page shows the edit entry and hides follow, other hosts do
        // the reverse. bindUserInfo may later change the follow button.
        if (getActivity() instanceof HomePageActivity) {
            rootView.findViewById(R.id.edit_layout).setVisibility(VISIBLE);
            rootView.findViewById(R.id.follow_tv).setVisibility(GONE);
        } else {
            rootView.findViewById(R.id.edit_layout).setVisibility(GONE);
            rootView.findViewById(R.id.follow_tv).setVisibility(VISIBLE);
        }
        rootView.findViewById(R.id.edit_layout).setOnClickListener(new EditProfileClickListener(this));
        rootView.findViewById(R.id.follow_layout).setOnClickListener(new FollowListClickListener(this));
        rootView.findViewById(R.id.fans_layout).setOnClickListener(new FansListClickListener(this));
        rootView.findViewById(R.id.fav_layout).setOnClickListener(new PraiseListClickListener(this));
        rootView.findViewById(R.id.collect_layout).setOnClickListener(new CollectionClickListener(this));

        // The unread listener is created only on the home page, so eventListener is null elsewhere
        // but is still passed to addListener and removed on attach and detach.
        if (isHomePageActivity()) {
            unreadTagOne = rootView.findViewById(R.id.tag_one);
            unreadTagTwo = rootView.findViewById(R.id.tag_two);

            eventListener = new ProfileUnreadTagListener(this);
        }

        if (isHomePageActivity()) {
            // On the home page the header starts with the logged-in account's UserInfo; elsewhere
            // userInfo is still null here, so nothing is bound.
            userInfo = AccountManager.instance.userInfo;
        }

        Logger.debug(null, "mUserInfo=" + userInfo);
        // A user with an empty userId is not bound at construction.
        if (userInfo != null &&!TextUtils.isEmpty(userInfo.userId)) {
            bindUserInfo(userInfo);
        }
    }

    public UnreadTagManager.UnreadTagListener eventListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view with EventBus so the @Subscribe handlers below receive events while
        // it is attached.
        AppUtils.ensureEventRegistered(this);

        // The same listener is added under both the "fans" and "fabulous" keys.
        UnreadTagManager.getInstance().addListener("fans", eventListener);
        UnreadTagManager.getInstance().addListener("fabulous", eventListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // The listener lists are read from listenerMap and the listener is removed from them
        // directly. A missing key gives null, which is skipped.
        List<UnreadTagManager.UnreadTagListener> fansListeners = UnreadTagManager.getInstance().listenerMap.get("fans");
        if (fansListeners != null) {
            fansListeners.remove(eventListener);
        }
        List<UnreadTagManager.UnreadTagListener> fabulousListeners = UnreadTagManager.getInstance().listenerMap.get("fabulous");
        if (fabulousListeners != null) {
            fabulousListeners.remove(eventListener);
        }

        // Unsubscribed before super so no handler runs on a detached view.
        AppUtils.unregisterOrPost(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoEvent event) {
        // Only type 1 is handled, and only when it is about the bound user. The new description is
        // copied into the bound object as well, so a later rebind of that object keeps it.
        if (event.type == 1) {
            if (selfDescriptionView == null)
                return;

            UserInfo eventUserInfo = event.userInfo;
            if (eventUserInfo == null || userInfo == null)
                return;

            if (TextUtils.equals(eventUserInfo.userId, userInfo.userId)) {
                userInfo.selfDescription = eventUserInfo.selfDescription;
                setSelfDescription(eventUserInfo.selfDescription);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopicActionEvent event) {
        // Counts change only on the home page. The collection count never drops below zero: a
        // count of 0 after an un-collect becomes -1 and is reset to 0.
        if (isHomePageActivity()) {
            if (userInfo == null || userInfo.relation == null)
                return;
            if (event.isCollectEvent()) {
                userInfo.relation.collectionCount += 1;
            } else if (event.isDisCollectEvent()) {
                userInfo.relation.collectionCount -= 1;
                if (userInfo.relation.collectionCount < 0) {
                    userInfo.relation.collectionCount = 0;
                }
            }

            ((TextView) rootView.findViewById(R.id.collect_count_view)).setText(String.valueOf(userInfo.relation.collectionCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        if (isHomePageActivity()) {
            if (userInfo == null || userInfo.relation == null)
                return;
            // A reply increases questionCount, but only the collection count text is refreshed
            // here.
            if (event.isReplyEvent()) {
                userInfo.relation.questionCount += 1;
            } else if (event.isCollectEvent()) {
                userInfo.relation.collectionCount += 1;
            } else if (event.isDisCollectEvent()) {
                userInfo.relation.collectionCount -= 1;
                if (userInfo.relation.collectionCount < 0) {
                    userInfo.relation.collectionCount = 0;
                }
            }

            ((TextView) rootView.findViewById(R.id.collect_count_view)).setText(String.valueOf(userInfo.relation.collectionCount));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PraiseEvent event) {
        // Works under any host activity. Only a praise for the bound user changes the count, but
        // the text is rewritten either way.
        if (userInfo == null || userInfo.relation == null)
            return;

        if (TextUtils.equals(event.userId, userInfo.userId)) {
            if (event.isFavor) {
                userInfo.relation.fabulousCount += 1;
            } else {
                userInfo.relation.fabulousCount -= 1;
            }
            if (userInfo.relation.fabulousCount < 0) {
                userInfo.relation.fabulousCount = 0;
            }
        }
        ((TextView) rootView.findViewById(R.id.fav_count_view)).setText(String.valueOf(userInfo.relation.fabulousCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FollowEvent event) {
        if (userInfo == null || userInfo.relation == null)
            return;

        // On your own profile, each follow or unfollow event changes the following count. On
        // another user's profile, only events for that user change their fan count: with fansCount
        // 10, a follow event for that user makes it 11.
        if (isLoginUser()) {
            if (event.toFollow) {
                userInfo.relation.focusCount += 1;
            } else {
                userInfo.relation.focusCount -= 1;
            }
        } else {
            if (TextUtils.equals(event.userId, userInfo.userId)) {
                if (event.toFollow)
                    userInfo.relation.fansCount += 1;
                else
                    userInfo.relation.fansCount -= 1;
            }
        }
        // Both counts are floored at zero whichever one changed.
        if (userInfo.relation.fansCount < 0) {
            userInfo.relation.fansCount = 0;
        }
        if (userInfo.relation.focusCount < 0) {
            userInfo.relation.focusCount = 0;
        }

        ((TextView) rootView.findViewById(R.id.follow_count_view)).setText(String.valueOf(userInfo.relation.focusCount));
        ((TextView) rootView.findViewById(R.id.fans_count_view)).setText(String.valueOf(userInfo.relation.fansCount));
    }
}
