package app.common;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import cn.garbevan.smartask.tools.SystemConfig;

import common.util.AppUtils;

public class SystemConfigCallback extends HttpResponseCallback {
    public final SystemConfig config;

    public SystemConfigCallback(SystemConfig systemConfig) {
        this.config = systemConfig;
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        SystemConfig.Config config = (SystemConfig.Config) data;
        if (code == 200) {
            this.config.config = config;
            PrefsRegistry.getPreferences().putString("system_config", AppUtils.toJson(this.config.config));
            this.config.remoteEnabled = false;
        }
    }
}
