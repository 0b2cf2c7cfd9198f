/*
 * Handles the confirmation dialog for turning off the web question box. On the accepting button it
 * sends a UserInfoEditRequest with h5Question set to 2. On success it writes that value into
 * AccountManager's user info and closes the edit screen.
 */
package app.client.core.question;

import android.content.DialogInterface;

import app.account.AccountManager;

import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import cn.garbevan.smartask.question.QuestionBoxEditActivity;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

/**
 * 确认停用网页提问箱
 */
public class DisableCallback implements DialogInterface.OnClickListener {
    public final QuestionBoxEditActivity activity;

    public DisableCallback(QuestionBoxEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed for every button, but only which == 1 goes on to send the
        // request.
        if (which != 1) {
            return;
        }
        UserInfoEditRequest request = new UserInfoEditRequest();
        request.params.put("h5Question", "2");
        request.execute(new HttpResponseCallback() {
            @Override
            public void onResponse(int code, String message, Object data) {
                if (code == 200) {
                    AccountManager.instance.userInfo.h5Question = 2;
                    AppUtils.showToast("提问箱已停用");
                    activity.finish();
                } else {
                    // On any non-200 code the server's message is shown and the screen stays open.
                    AppUtils.showToast(message);
                }
            }
        });
    }
}
