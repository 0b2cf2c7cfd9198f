// Stand-in for Walle (com.meituan.android.walle, not served): the channel of the installed APK.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The "channel" value of the APK's Walle JSON, or null when the APK carries none. */
    public static String getChannel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        String raw = ChannelReader.getRaw(new File(info.sourceDir));
        if (raw == null) {
            return null;
        }
        try {
            return new JSONObject(raw).optString("channel", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
