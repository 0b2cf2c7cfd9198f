package app.common;

import com.zalrimex.repository.network.BaseRequest;
import app.text.StringHelper;

public class DeviceTokenApi extends BaseRequest {
    public static int lastStatus = -1;
    public static String deviceToken = "";
    public static String cachedToken = "";

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        return StringHelper.appendPair(sb, ApiConfig.apiUrl, "/user/deviceToken");
    }

}
