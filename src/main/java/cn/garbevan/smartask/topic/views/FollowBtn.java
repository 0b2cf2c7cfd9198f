/*
 * Follow button bound to a user id and a follow state from 0 to 3, whose label, colour and
 * background depend on that state. Clicks go to FollowClickListener, and toggleFollow sends the
 * FollowRequest and records a stats event. When a FollowEvent for the same user arrives on the
 * main thread, nextFollowState works out the new state, bind redraws the button, and the optional
 * FollowCallback is told. The button is registered on the event bus only while attached to a
 * window. A background set from outside, including from XML, stops applyStyle from replacing it.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.FollowEvent;

import com.zalrimex.views.CompatTextView;
import com.tencent.stat.StatService;

import common.util.AppUtils;

import app.main.feature.profile.ui.request.FollowRequest;
import app.account.AccountManager;
import app.topic.adapter.FollowClickListener;

import app.common2.DeviceUtils;
import app.common2.ResourceUtil;

import java.util.HashMap;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowBtn extends CompatTextView {
    public static final String EVENT_NAME = "FOLLOW_CLICK";
    public String userId;
    public FollowCallback callback;
    /**
     * Follow state as listed above nextFollowState; it is kept in step with FollowEvent through
     * onMessageEvent.
     */
    public int followState = 0;
    public String from = "";
    /**
     * Has no initializer, so a true set by the overridden setBackgroundDrawable while the
     * superclass constructor applies an XML background is not reset to false afterwards.
     */
    public boolean backgroundSet;
    public boolean unfollowable = true;
    public String labelPrimary = "关注";
    public String labelSecondary = "已关注";
    public String labelThird = "互粉";
    public String labelFourth = "互相关注";

    public FollowBtn(Context context) {
        this(context, null);
    }

    public FollowBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextBold(true);
        // The listener gets this button, so it can read userId and followState when the button is
        // clicked.
        setOnClickListener(new FollowClickListener(FollowBtn.this));
    }

    /**
     * The current user's own id hides the button, but the fields are still stored and the style is
     * still applied, so a later bind with another id can show it again.
     */
    public void bind(@NonNull String userId, int followState, FollowCallback callback) {
        if (AccountManager.instance.isCurrentUser(userId)) {
            setText("");
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            String btnTxt = labelFor(followState);
            setText(btnTxt);
        }
        this.userId = userId;
        this.followState = followState;
        this.callback = callback;
        applyStyle(followState);
    }

    public final void applyStyle(int followState) {
        //避免xml中设置背景，在这里被重置
        if (backgroundSet) {
            return;
        }
        switch (followState) {
            // States 3 and 1 get no background; 0, 2 and any other value get a 1dp bordered shape
            // with 4dp corners, both in the secondary colour.
            case 3:
            case 1:
                //已关注/已互粉用按钮用全透明背景
                super.setBackgroundDrawable(null);
                setTextColor(ResourceUtil.getColor2(R.color.colorSecondary));
                break;
            default:
                GradientDrawable bgShape = new GradientDrawable();
                int borderColor = ResourceUtil.getColor2(R.color.colorSecondary);
                bgShape.setStroke(DeviceUtils.dpToPx(1), borderColor);
                bgShape.setCornerRadius(DeviceUtils.dpToPx(4));
                super.setBackgroundDrawable(bgShape);
                setTextColor(ResourceUtil.getColor2(R.color.colorSecondary));
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so detached or recycled buttons get no follow events.
        AppUtils.ensureEventRegistered(this);
    }

    @Override
    public void onDetachedFromWindow() {
        AppUtils.unregisterEvent(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FollowEvent event) {
        // Events for other users are ignored; a null userId matches only an event whose userId is
        // also null.
        if (!TextUtils.equals(event.userId, userId)) {
            return;
        }
        // The state is updated before bind, because bind stores the state it is given.
        followState = nextFollowState(followState, event.toFollow);
        bind(userId, followState, callback);
        if (callback != null) {
            callback.onFollowChanged(event.toFollow);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        backgroundSet = true;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUnfollowable(boolean unfollowable) {
        this.unfollowable = unfollowable;
    }

    public interface FollowCallback {
        void onFollowChanged(boolean followed);
    }

    // states: 0 not followed, 1 following, 2 followed by the user only, 3 mutual
    public static int nextFollowState(int currFollowState, boolean toFollow) {
        int nextFollowState = currFollowState;
        if (toFollow) {
            if (currFollowState == 0) {
                nextFollowState = 1;
            } else if (currFollowState == 2) {
                nextFollowState = 3;
            }
        } else {
            if (currFollowState == 1) {
                nextFollowState = 0;
            } else if (currFollowState == 3) {
                nextFollowState = 2;
            }
        }
        return nextFollowState;
    }

    /**
     * 3 gives labelFourth, 1 labelSecondary and 2 labelThird; 0 and any other value give
     * labelPrimary.
     */
    public final String labelFor(int followState) {
        String btnTxt = labelPrimary;
        switch (followState) {
            case 3:
                btnTxt = labelFourth;
                break;
            case 1:
                btnTxt = labelSecondary;
                break;
            case 2:
                btnTxt = labelThird;
                break;
            default:
                break;
        }
        return btnTxt;
    }

    public static void toggleFollow(final FollowBtn followBtn, final boolean toFollow) {
        // The request callback gets the button and the direction; the button itself changes only
        // when a FollowEvent reaches onMessageEvent.
        new FollowRequest(followBtn.userId, toFollow).execute(new app.topic.adapter.FollowCallback(followBtn, toFollow));
        HashMap<String, String> params = new HashMap<>();
        params.put("from", followBtn.from);
        params.put("tofollow", String.valueOf(toFollow));
        // Copies the source and direction into Properties for StatService, so each toggle is
        // recorded under EVENT_NAME.
        if (!TextUtils.isEmpty(EVENT_NAME) && !params.isEmpty()) {
            Properties properties = new Properties();
            for (String key : params.keySet()) {
                properties.setProperty(key, params.get(key));
            }
            StatService.trackCustomKVEvent(AppUtils.appContext, EVENT_NAME, properties);
        }
    }
}
