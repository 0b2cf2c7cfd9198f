/*
 * On a test channel, a long press flips the stored debug_host flag, logs out and restarts the app.
 * On other channels the press is still consumed but nothing else happens.
 */
package app.profile.setting;

import android.view.View;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.support.ChannelUtil;

import cn.garbevan.smartask.homepage.profile.setting.SettingActivity;

import com.zalrimex.utils.AppManager;

public class DebugHostLongClickListener implements View.OnLongClickListener {
    public DebugHostLongClickListener(SettingActivity activity) {
    }

    @Override
    public boolean onLongClick(View arg0) {
        // On test channels, switch the debug host flag, log out and restart the app
        if (ChannelUtil.isTestChannel()) {
            boolean b = PrefsRegistry.getSettings().getBoolean("debug_host", false);
            // Each long press alternates the flag: false becomes true and true becomes false. It
            // is written before logout and restart, so the new value is already stored when the
            // app starts again.
            PrefsRegistry.getSettings().putBoolean("debug_host", !b);
            AccountManager.instance.logout(null);
            AppManager.clearActivities();
            AppManager.getInstance().restart();
        }
        return true;
    }
}
