/*
 * Handles the buttons of the WeChat-notify prompt. A which value of 1 opens the notify settings
 * screen. Any other button turns the fragment's flag off and writes true under
 * "setting_notify_wechat".
 */
package app.question.box;

import android.content.DialogInterface;

import app.common.PrefsRegistry;

import cn.garbevan.smartask.homepage.profile.setting.WechatNotifyActivity;
import cn.garbevan.smartask.homepage.questionlist.QuestionTabFragment;

public class WechatNotifyListener implements DialogInterface.OnClickListener {
    public final QuestionTabFragment fragment;

    public WechatNotifyListener(QuestionTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, on every path.
        dialog.dismiss();
        if (which == 1) {
            WechatNotifyActivity.start(fragment.getContext());
        } else {
            fragment.wechatNotifyEnabled = false;
            PrefsRegistry.getSettings().putBoolean("setting_notify_wechat", true);
        }
    }
}
