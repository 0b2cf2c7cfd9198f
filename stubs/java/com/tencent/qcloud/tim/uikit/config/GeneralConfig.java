// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served): the general settings (cache folder, read receipts).
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private String appCacheDir;
    private boolean showRead;

    public String getAppCacheDir() {
        return appCacheDir;
    }

    public GeneralConfig setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
        return this;
    }

    public boolean isShowRead() {
        return showRead;
    }

    public void setShowRead(boolean showRead) {
        this.showRead = showRead;
    }
}
