/*
 * Settings screen for another user's profile, started with a UserInfo intent extra. onCreate shows
 * that user's avatar and name and routes five rows to onClick. Those rows open a remark dialog,
 * delete the one-to-one IM conversation, open a report dialog, send an unfollow request, or ask
 * for confirmation before blocking. loadUserAndStart fetches a user by id before opening the
 * screen, and blockUser is the static entry that sends the block request for the shown user.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import common.util.AppUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.dialog.RemarkEditDialog;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.tools.report.UserReportDialog;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.TitleBar;


import app.im.IMManager;
import app.profile.actions.BlockUserCallback;
import app.profile.actions.FocusEachOtherDelRequest;
import app.profile.actions.ForbidDialogClickListener;
import app.profile.actions.RemarkDialogListener;
import app.profile.actions.UnblockCallback;
import cn.garbevan.smartask.homepage.profile.protocols.BlackListAddRequest;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoRequest;

import com.zalrimex.repository.network.BaseRequest;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

public class OtherProfileSettingActivity extends BaseActivity implements View.OnClickListener {
    public UserInfo userInfo;

    public static void start(Context context, UserInfo userInfo) {
        Intent intent = new Intent();
        intent.setClass(context, OtherProfileSettingActivity.class);
        // The user travels as an extra that onCreate reads back with getSerializableExtra.
        intent.putExtra("user_info", userInfo);
        AppUtils.startAnimatedActivity(context, intent);
    }

    /**
     * The screen opens only on status 200; any other status opens nothing.
     */
    public static void loadUserAndStart(final Context context, final String userId) {
        UserInfoRequest request = new UserInfoRequest(userId);
        request.execute(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, String errorMessage, Object o) {
                UserInfo userInfo = (UserInfo) o;
                if (statusCode == 200) {
                    OtherProfileSettingActivity.start(context, userInfo);
                }
            }
        });
    }

    public static void blockUser(OtherProfileSettingActivity activity) {
        // Requires an activity whose userInfo is already set, because the user id is read from it.
        new BlackListAddRequest(activity.userInfo.userId).execute(new BlockUserCallback(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_profile_setting);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
        // Without a user only the back button is wired, and the rows get no click handlers.
        if (userInfo == null) {
            return;
        }

        userInfo.showHead((ImageView) findViewById(R.id.iv_user_head));
        setText(R.id.tv_user_name, userInfo.nickName);

        setClickListener(R.id.layout_user_remark, this);
        setClickListener(R.id.layout_delete_all_im_msg, this);
        setClickListener(R.id.layout_report_user, this);
        setClickListener(R.id.layout_unfollow_user, this);
        setClickListener(R.id.layout_forbid_user, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_remark:
                RemarkEditDialog.show(getContext(), userInfo, new RemarkDialogListener(OtherProfileSettingActivity.this));
                break;

            case R.id.layout_delete_all_im_msg:
                IMManager.getInstance();
                // Deletes the C2C conversation keyed by the other user's id.
                TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, userInfo.userId);
                AppUtils.showToast("聊天记录删除完成");
                break;

            case R.id.layout_report_user:
                UserReportDialog dialog = new UserReportDialog();
                // The report dialog gets the user id before it is attached to this screen's
                // context.
                dialog.visitCode = userInfo.userId;
                dialog.attachContext(getContext());
                break;

            case R.id.layout_unfollow_user:
                BaseRequest request = new FocusEachOtherDelRequest(OtherProfileSettingActivity.this);
                // The target id is added as the user_id parameter before the request executes.
                request.params.put("user_id", userInfo.userId);
                request.execute(new UnblockCallback(OtherProfileSettingActivity.this));
                break;

            case R.id.layout_forbid_user:
                // The forbid tap is tracked before the confirmation dialog appears, so it is
                // counted even when the user cancels.
                AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "forbid");

                AlertDialog.createDialog(getContext(), "确定要屏蔽这个用户吗？")
                        .show(new ForbidDialogClickListener(OtherProfileSettingActivity.this));
                break;

            default:
                break;
        }
    }
}
