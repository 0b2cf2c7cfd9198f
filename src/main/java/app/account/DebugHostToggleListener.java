/*
 * Long-press handler that acts only on a test channel. It flips the stored "debug_host" setting,
 * logs out and then restarts the app.
 */
package app.account;

import android.view.View;

import cn.garbevan.smartask.login.LoginActivity;

import com.zalrimex.utils.AppManager;

import app.common.PrefsRegistry;

import app.support.ChannelUtil;

public class DebugHostToggleListener implements View.OnLongClickListener {
    public DebugHostToggleListener(LoginActivity activity) {
    }

    @Override
    public boolean onLongClick(View view) {
        // 切换接口地址
        if (ChannelUtil.isTestChannel()) {
            // A missing key reads as false, so the first long press stores true.
            final boolean debugHost = PrefsRegistry.getSettings().getBoolean("debug_host", false);
            PrefsRegistry.getSettings().putBoolean("debug_host", !debugHost);
            AccountManager.instance.logout(new AccountManager.LoginResultCallback() {
                @Override
                public void onResult(boolean isSuccess, String errorMessage) {
                    AppManager.getInstance().finishAllActivities();
                }
            });
            AppManager.restartApp();
        }
        // Returning true consumes the long press on every channel, so no further click handling
        // follows it.
        return true;
    }
}
