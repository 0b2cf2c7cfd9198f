/*
 * One object serves as both the row's click listener and the response callback. A click sends a
 * FollowRequest for the row's user with follow set to true. The result handler advances the user's
 * follow status through FollowBtn.nextFollowState and asks the adapter to redraw that user.
 */
package app.homepage.discovery.friends;

import android.view.View;

import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.views.FollowBtn;

import app.main.feature.profile.ui.request.FollowRequest;
import common.util.AppUtils;
import ui.adapter.ListAdapter;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

/** Follow button of a contact row: follows the user and redraws the row. */
public class ContactItemClickListener extends HttpResponseCallback implements View.OnClickListener {
    public final ListAdapter<UserInfo> adapter;
    public final UserInfo user;

    public ContactItemClickListener(ListAdapter<UserInfo> adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        new FollowRequest(user.userId, true).execute(this);
    }

    @Override
    public void onResult(int code, String message, Object data) {
        if (code == 200) {
            user.followStatus = FollowBtn.nextFollowState(user.followStatus, true);
            adapter.update(user);
            AppUtils.showToast("关注成功！");
        } else {
            // Any non-200 code leaves followStatus unchanged and shows the server message.
            AppUtils.showToast(message);
        }
    }
}
