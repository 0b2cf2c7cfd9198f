/*
 * Handles the push registration result. On success it casts the returned data to a String token
 * and passes it to PushManager2.callback when one is set. It then binds any alias stored by
 * bindAlias. Failures are only logged.
 */
package push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public final class RegisterCallback implements XGIOperateCallback {
    public final Context context;

    public RegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object data, int flag) {
        Log.d("PushManager", "register onSuccess data\uff1a" + data + "; flag=" + flag);

        PushManager2.PushCallback callback = PushManager2.callback;
        if (callback != null) {
            callback.onToken((String) data);
        }

        // This covers an alias that was set before a token existed, when bindAlias skipped the
        // binding.
        if (!TextUtils.isEmpty(PushManager2.alias)) {
            XGPushManager.bindAccount(context, PushManager2.alias);
        }
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.d("PushManager", "register onFail\uff0ccode=" + errCode + ",msg=" + msg);
    }
}
