/*
 * Opens this app's own launch screen when the receiver gets the dialer secret-code broadcast.
 */
package cn.garbevan.smartask.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common2.AppInfoUtil;

public class SecretReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so nothing launches.
        if (intent != null && TextUtils.equals("android.provider.Telephony.SECRET_CODE", intent.getAction())) {
            AppInfoUtil.launchApp(context, context.getPackageName());
        }
    }
}
