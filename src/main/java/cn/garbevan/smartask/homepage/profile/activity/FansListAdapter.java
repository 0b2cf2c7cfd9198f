/*
 * Binds each fan row: name, avatar, links to the fan's profile, a follow button and an optional
 * remove control. The owning activity's userId decides whether the follow button may unfollow.
 * Follow changes and remove taps go to listeners that receive this adapter and the row's UserInfo.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

import app.account.AccountManager;
import app.profile.actions.FollowStateListener;
import app.profile.actions.RemoveFanClickListener;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class FansListAdapter extends SingleTypeAdapter {
    /**
     * Fixed at construction; the activity passes true only for the signed-in user's own fans.
     */
    private final boolean showRemove;
    public final FansListActivity activity;

    FansListAdapter(FansListActivity activity, boolean showRemove) {
        this.activity = activity;
        this.showRemove = showRemove;
    }

    @Override
    public int getViewType() {
        return R.layout.item_fans_list;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder item, Object element, int position) {
        UserInfo userInfo = (UserInfo) element;

        item.setText2(R.id.tv_user_name, userInfo.nickName);

        userInfo.showHead(item.getImageView(R.id.iv_user_head));
        // Both the avatar and the name open the profile, tagged with the "fans_list" source.
        userInfo.clickToProfile("fans_list", item.findView(R.id.iv_user_head), item.findView(R.id.tv_user_name));

        FollowBtn followButton = (FollowBtn) item.findView(R.id.btn_is_follow);
        followButton.setFrom("fans_list");
        // Unfollowing is allowed only when the list belongs to the signed-in user.
        followButton.setUnfollowable(TextUtils.equals(activity.userId, AccountManager.instance.getUserId()));
        followButton.labelPrimary = "关注";
        followButton.labelSecondary = "已关注";
        followButton.labelThird = "关注";
        followButton.labelFourth = "已关注";
        followButton.bind(userInfo.userId, userInfo.followStatus, new FollowStateListener(FansListAdapter.this, userInfo));

        if (showRemove) {
            item.findView(R.id.tv_remove_fans).setVisibility(View.VISIBLE);
            item.setClickListener(R.id.tv_remove_fans, new RemoveFanClickListener(FansListAdapter.this, userInfo));
        } else {
            item.findView(R.id.tv_remove_fans).setVisibility(View.GONE);
        }
    }
}
