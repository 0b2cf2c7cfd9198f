/*
 * Reads the distribution channel stored in the installed APK through Walle's ChannelReader and
 * caches it in the static channel field. getChannel parses the raw JSON payload into a map and
 * takes its channel entry. It falls back to Test on a missing path, a parse error or an empty
 * value. isTestChannel compares that result against Test.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.common2.AppContext;
import app.common2.Logger;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道名
 */
public class ChannelUtil {

    /**
     * Empty until the first getChannel call finishes. Afterwards it is never empty because of the
     * Test fallback, so later calls return it without reading the APK again.
     */
    public static String channel = "";

    /**
     * 获取渠道名，读取不到时为Test
     */
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            String path = null;
            // Any Throwable from getApplicationInfo is swallowed, which leaves path null and the
            // result Test.
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    path = applicationInfo.sourceDir;
                }
            } catch (Throwable tr) {
            }
            ChannelInfo channelinfo = null;
            if (!TextUtils.isEmpty(path)) {
                File dir = new File(path);
                Map<String, String> map = null;

                try {
                    // Example: a payload {"channel":"store1","k":"v"} becomes a map holding both
                    // pairs, while a null payload leaves map null.
                    String json = ChannelReader.getRaw(dir);
                    if (json != null) {
                        JSONObject object = new JSONObject(json.toString());
                        Iterator<String> it = object.keys();
                        map = new HashMap<>();
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = object.getString(key);
                            map.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    map = null;
                }

                if (map != null) {
                    // This local channel shadows the static field. The entry is removed so that
                    // ChannelInfo receives only the extra pairs.
                    String channel = map.get("channel");
                    map.remove("channel");
                    channelinfo = new ChannelInfo(channel, map);
                }
            }
            channel = null != channelinfo ? channelinfo.getChannel() : null;
            if (TextUtils.isEmpty(channel)) {
                channel = "Test";
            }
        }

        return channel;
    }

    /**
     * 判断是否测试包
     */
    public static boolean isTestChannel() {
        // Uses the application context, so it works before any activity exists. A channel
        // literally named Test is reported the same as the fallback.
        String channel = ChannelUtil.getChannel(AppContext.get());
        Logger.info(null, "channel=" + channel);

        return TextUtils.equals(channel, "Test");
    }

}
