package im.sdk.chat.push;

import android.text.TextUtils;

import app.common2.Logger;

/** Holds the vendor push token (Huawei, FCM) that the vendor's receiver was handed. */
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
        }
    }
}
