/*
 * Reads the install channel once through Walle, caches it in a static field, and falls back to
 * "Test" when no channel is found.
 */
package com.zalrimex.tools;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

/**
 * Describe: 渠道获取帮助类
 */
public class ChannelHelper {
    private static String sChannel = "";

    /**
     * 获取渠道
     */
    public static String getChannel(Context ctx) {
        // Because the fallback is never empty, only the first call reads from Walle.
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = WalleChannelReader.getChannel(ctx);
            if (TextUtils.isEmpty(sChannel)) {
                sChannel = "Test";
            }
        }
        return sChannel;
    }

}
