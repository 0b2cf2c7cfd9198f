package cn.garbevan.smartask.tools;

import cn.garbevan.smartask.operational.YearBook;

import app.common.PrefsRegistry;
import app.common.SystemConfigCallback;
import app.common.SystemSettingApi;

import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

import common.util.AppUtils;

/**
 * Holds one shared `Config`. `loadConfig` first restores it from JSON cached in preferences and
 * then, when `remoteEnabled` is set, sends a GET whose response is parsed as `Config` and handed
 * to `SystemConfigCallback`. `getConfig` never returns null.
 */
public class SystemConfig {
    public static SystemConfig instance = new SystemConfig();

    public Config config;
    public boolean remoteEnabled = true;

    public static void loadConfig() {
        // With no cached entry the default "{}" parses to a `Config` whose fields are all null.
        String str = PrefsRegistry.getPreferences().getString("system_config", "{}");
        instance.config = AppUtils.fromJson(str, Config.class);
        if (instance.remoteEnabled) {
            instance.queryPageItems();
        }
    }

    private void queryPageItems() {
        SystemSettingApi settingApi = new SystemSettingApi(this);
        settingApi.config.responseClass = Config.class;
        settingApi.config.method = HttpMethod.GET;
        settingApi.send(new SystemConfigCallback(this));
    }

    public static Config getConfig() {
        // Covers the case where loading has not run or parsing left `config` null, by substituting
        // an empty `Config`.
        if (instance.config == null) {
            instance.config = new Config();
        }
        return instance.config;
    }

    public static class Config extends BaseResponse {
        public String recommendSetting;
        public YearBook classmates;
    }
}
