package im.sdk.chat.push;

import android.text.TextUtils;

import app.common2.Logger;
import app.im.IMManager;
import app.popi.im.vendor.PushVendor;

/** Holds the vendor push token (Huawei, FCM) that the vendor's receiver was handed, and hands it on to the server. */
public class PushTokenManager {
    public String devToken;

    public static class Holder {
        public static final PushTokenManager INSTANCE = new PushTokenManager();
    }

    public static PushTokenManager getInstance() {
        return Holder.INSTANCE;
    }

    public void refreshDevToken() {
        if (!TextUtils.isEmpty(devToken)) {
            Logger.info("PushTokenManager", "vendor token=" + devToken);
            IMManager.getInstance().uploadPushToken(PushVendor.getPlatform(), devToken);
        }
    }
}
