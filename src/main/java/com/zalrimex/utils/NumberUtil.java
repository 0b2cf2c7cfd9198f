/*
 * Parses text into int or long with a fallback default, and converts milliseconds to whole
 * seconds. Null or empty input returns the default without logging. Unparseable input logs a
 * warning and a stack trace, then returns the default.
 */
package com.zalrimex.utils;

import android.text.TextUtils;

public class NumberUtil {
    public static int toInt(CharSequence s) {
        return toInt(s, 0);
    }
    public static int toInt(CharSequence s, int def) {
        int ret = def;
        if (!TextUtils.isEmpty(s)) {
            try {
                // parseInt doesn't trim or accept decimals, so " 12" and "12.0" both fall back to
                // def.
                ret = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                LogUtil.w("NumberUtil", e.getMessage());
                LogUtil.printStackTrace(e);
            }
        }

        return ret;
    }
    public static long toLong(String s) {
        return toLong(s, 0);
    }
    public static long toLong(String s, long def) {
        long ret = def;
        if (!TextUtils.isEmpty(s)) {
            try {
                // Values beyond the long range, such as "9223372036854775808", throw and return
                // def.
                ret = Long.parseLong(s);
            } catch (NumberFormatException e) {
                LogUtil.w("NumberUtil", e.getMessage());
                LogUtil.printStackTrace(e);
            }
        }
        return ret;
    }

    /**
     * Convert milliseconds to seconds
     * @param duration
     * @return
     */
    public static long toDuration(long duration) {
        // Divides as a double and truncates toward zero, so 1999 gives 1 and -1500 gives -1.
        return (long) (duration * 1.0 / 1000);
    }
}
