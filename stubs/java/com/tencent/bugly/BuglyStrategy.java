// Stand-in for Tencent Bugly (com.tencent.bugly, needs its service): the report options, here only the crash callback.
package com.tencent.bugly;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyStrategy {

    private CrashReport.CrashHandleCallback crashHandleCallback;

    public synchronized BuglyStrategy setCrashHandleCallback(CrashReport.CrashHandleCallback callback) {
        this.crashHandleCallback = callback;
        return this;
    }

    public synchronized CrashReport.CrashHandleCallback getCrashHandleCallback() {
        return crashHandleCallback;
    }
}
