/*
 * Static push state and helpers. bindAlias stores the alias. If the alias is empty, it unregisters
 * push; otherwise it binds the alias as the account once a push token exists. When no token exists
 * yet, the stored alias lets RegisterCallback bind it after registration succeeds.
 * handlePushMessage logs the process name and refreshes unread tags, but only while listener is
 * non-null.
 */
package push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.garbevan.push.PushMessage;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import app.common2.AppContext;
import app.common2.AppInfoUtil;
import app.common2.Logger;
import app.text.StringHelper;
import app.unread.UnreadTagManager;

public class PushManager2 {

    public static String alias;
    public static boolean registered;
    public static int retryDelay = 100000;
    public static push.PushCallback listener;

    public static interface PushCallback {
        void onToken(String token);
    }

    /**
     * Receives the push token from RegisterCallback when registration succeeds.
     */
    public static PushCallback callback;

    public static void bindAlias(Context context, String alias) {
        Log.d("PushManager", "alias=" + alias);
        // A null or empty alias clears the stored alias and unregisters the device from push.
        if (TextUtils.isEmpty(alias)) {
            PushManager2.alias = null;
            XGPushManager.unregisterPush(context);
        } else {
            PushManager2.alias = alias;
            // Without a token, binding is deferred; RegisterCallback reads the stored alias after
            // registration succeeds.
            if (!TextUtils.isEmpty(XGPushConfig.getToken(context))) {
                XGPushManager.bindAccount(context, alias, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("PushManager", "bind result=" + data + "; flag=" + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("PushManager", "bind result=" + errCode + "; msg=" + msg);
                    }
                });
            }
        }
    }

    public static void handlePushMessage(PushMessage msg) {
        // With no listener set, a push message causes no work at all.
        if (listener != null) {
            Logger.log((String) null, StringHelper.newBuilder("ProcessName=").append(AppInfoUtil.getProcessName(AppContext.get())).toString());
            UnreadTagManager.getInstance().refresh();
        }
    }
}
