/*
 * Handles the SMS-code send reply. On success it confirms with a toast, starts a timer tied to the
 * activity and records the send time. Failures only show the error.
 */
package app.account;

import cn.garbevan.smartask.login.PhoneLoginActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import app.common2.TimerUtils;

public class SmsCodeSentCallback extends HttpResponseCallback {
    public final PhoneLoginActivity activity;

    public SmsCodeSentCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        if (errno == 200) {
            AppUtils.showToast("验证码发送成功");
            TimerUtils.startTimer(1000L, activity);
            // lastSendTime holds epoch milliseconds and changes only after a successful send.
            activity.lastSendTime = System.currentTimeMillis();
        } else {
            AppUtils.showToast(error);
        }
    }
}
