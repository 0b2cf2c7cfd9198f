package app.common;

import com.zalrimex.repository.network.BaseRequest;
import app.text.StringHelper;

import cn.garbevan.smartask.tools.SystemConfig;

public class SystemSettingApi extends BaseRequest {

    public SystemSettingApi(SystemConfig systemConfig) {

    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        return StringHelper.appendPair(sb, ApiConfig.apiUrl, "/systemSetting");
    }
}
