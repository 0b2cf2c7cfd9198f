/*
 * On a successful feedback submission, thanks the user and clears the activity's input field. On
 * failure it shows the server message and keeps the typed text so it can be sent again.
 */
package app.profile.setting;

import cn.garbevan.smartask.homepage.profile.setting.FeedbackActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

public class FeedbackCallback extends BaseRequest.HttpResponseCallback {
    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResponse(int code, String msg, Object obj) {
        if (code == 200) {
            AppUtils.showToast("感谢您的反馈，我们会尽快处理！");
            activity.inputView.setText("");
        } else
            AppUtils.showToast(msg);
    }
}
