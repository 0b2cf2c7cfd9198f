/*
 * Dialog that shows one user's avatar, nickname and share link, with a button that opens that
 * user's profile and a close button. userInfo must be set before the view is created; if it is
 * null the dialog dismisses itself at once without binding anything.
 */
package cn.garbevan.smartask.homepage.discovery.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseDialog;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;
import cn.garbevan.smartask.login.UserInfo;

public class UserInfoConfirmDialog extends BaseDialog {

    public UserInfo userInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.dynamic_link_user_info;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userInfo == null) {
            dismissSafely();
            return;
        }
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        view.findViewById(R.id.profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile from the userInfo already held, tagged search_share_url, then
                // closes the dialog.
                ProfileActivity.openWithInfo(getContext(), userInfo, "search_share_url");
                dismissSafely();
            }
        });
        ImageView headView = view.findViewById(R.id.user_head);
        userInfo.showHead(headView);
        TextView nameText = view.findViewById(R.id.nick_name);
        nameText.setText(userInfo.nickName);
        TextView linkText = view.findViewById(R.id.popi_no);
        // Shows the site host followed by the share code, the same format the search results
        // header uses.
        linkText.setText("qa-site.example/" + userInfo.sharecode);
    }
}
