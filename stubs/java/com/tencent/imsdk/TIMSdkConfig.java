// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): SDK settings (only logged by the stand-in).
package com.tencent.imsdk;

public class TIMSdkConfig {
    public final int sdkAppId;
    public boolean logPrint;
    public int logLevel;
    public String logPath;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        logPath = path;
        return this;
    }
}
