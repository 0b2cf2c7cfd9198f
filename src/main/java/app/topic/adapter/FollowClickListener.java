/*
 * Click handler for a follow button that flips the follow state through the button's static
 * toggle. A follow goes ahead at once. An unfollow needs the button to allow it, and then needs
 * button index 1 in a confirmation dialog.
 */
package app.topic.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

import app.common2.Logger;

import com.zalrimex.views.AlertDialog;

import common.util.AppUtils;

public class FollowClickListener implements View.OnClickListener {
    public final FollowBtn followBtn;

    public FollowClickListener(FollowBtn btn) {
        this.followBtn = btn;
    }

    @Override public void onClick(View v) {
        // Without a user id there is nothing to follow. The reminder toast appears only when
        // logging is enabled, and the click is ignored either way.
        if (TextUtils.isEmpty(followBtn.userId)) {
            if (Logger.isEnabled()) {
                AppUtils.showToast("call setFollowState() first");
            }
            return;
        }

        boolean follow = !UserInfo.isFollowing(followBtn.followState);
        // When unfollowable is false, a click on an already followed button does nothing.
        if (!followBtn.unfollowable && !follow) {
            // 已经在关注状态不能取消
            return;
        }
        if (follow) {
            FollowBtn.toggleFollow(followBtn, true);
        } else {
            // 弹出对话框询问是否真的取消关注
            AlertDialog.createDialog(followBtn.getContext(), "确定取消关注吗？")
                    .show(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                FollowBtn.toggleFollow(followBtn, false);
                            }
                            dialog.dismiss();
                        }
                    });
        }
    }
}
