// Stand-in for Tencent Bugly (com.tencent.bugly, needs its service): the log cache size is only logged.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void setCache(int byteSize) {
        Log.i("BuglyLog", "cache=" + byteSize);
    }
}
