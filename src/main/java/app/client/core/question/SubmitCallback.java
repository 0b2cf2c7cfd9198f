/*
 * Handles the response to saving the question box settings. On code 200 it copies the form values
 * from the edit activity into the shared SelfUserInfo, stores it through
 * AccountManager.setUserInfo and builds a QuestionBoxShareDialog whose dismissal finishes the
 * activity. Other codes only show the server message.
 */
package app.client.core.question;

import android.content.DialogInterface;

import app.account.AccountManager;

import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.question.QuestionBoxEditActivity;
import cn.garbevan.smartask.question.views.QuestionBoxShareDialog;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import common.util.AppUtils;

/**
 * 提问箱保存成功: 更新本地用户信息并弹出分享框, 分享框关闭后退出编辑页
 */
public class SubmitCallback extends HttpResponseCallback {
    public final QuestionBoxEditActivity activity;

    public SubmitCallback(QuestionBoxEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        final QuestionBoxEditActivity a = activity;
        if (code != 200) {
            AppUtils.showToast(message);
            return;
        }
        SelfUserInfo userInfo = AccountManager.instance.userInfo;
        // Box name and share code are trimmed, while production and the sensitive-word text are
        // stored as typed.
        userInfo.boxName = a.boxNameInput.getInputText().trim();
        userInfo.sharecode = a.sharecodeInput.getInputText().trim();
        userInfo.production = a.productionInput.getInputText();
        // Each switch maps to 1 when checked and 2 when not.
        userInfo.h5Verify = a.h5VerifySwitch.checked ? 1 : 2;
        userInfo.sysSensitiveWords = a.sysSensitiveSwitch.checked ? 1 : 2;
        userInfo.userSensitiveWords = a.userSensitiveSwitch.checked ? 1 : 2;
        userInfo.userSensitiveWordsTxt = a.userSensitiveWordsInput.getInputText();
        // Saving marks the box enabled (1), the counterpart of the 2 that DisableCallback writes.
        userInfo.h5Question = 1;
        AccountManager.instance.setUserInfo(userInfo);
        // editType values 1 and 2 pass through, and any other value selects dialog type 4, e.g.
        // editType 3 gives 4.
        QuestionBoxShareDialog dialog = QuestionBoxShareDialog.newInstance(a, a.editType == 1 ? 1 : a.editType == 2 ? 2 : 4);
        dialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                a.finish();
            }
        };
    }
}
