/*
 * Applies a follow or unfollow reply to a follow button. On code 200 the state advances, and then
 * the label, toast, style and a follow event for the button's user follow. Other codes only show
 * the server message.
 */
package app.topic.adapter;

import cn.garbevan.smartask.event.FollowEvent;
import cn.garbevan.smartask.topic.views.FollowBtn;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class FollowCallback extends HttpResponseCallback {

    public final FollowBtn followBtn;
    public final boolean follow;

    public FollowCallback(FollowBtn btn, boolean follow) {
        this.followBtn = btn;
        this.follow = follow;
    }

    @Override public void onResponse(int code, String message, Object object) {
        if (code == 200) {
            // The label and the style below both read the state set here, so this step must come
            // first.
            followBtn.followState = FollowBtn.nextFollowState(followBtn.followState, follow);
            followBtn.setText(followBtn.labelFor(followBtn.followState));
            if (follow) {
                AppUtils.showToast("关注成功！");
            } else {
                AppUtils.showToast("取消关注成功");
            }

            followBtn.applyStyle(followBtn.followState);
            // 发送通知
            AppUtils.postBaseEvent(new FollowEvent(followBtn.userId, follow));
        } else {
            AppUtils.showToast(message);
        }
    }
}
