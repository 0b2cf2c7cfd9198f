/*
 * Network request that looks up users by a comma-separated string of phone numbers. The
 * constructor puts that string under the "phone" parameter and names Resp as the class the reply
 * is parsed into. getUrl appends the showUsers path to the configured API base URL.
 */
package f.a.c.homepage.discovery.friends;

import cn.garbevan.smartask.login.UserInfo;

import app.common.ApiConfig;

import com.google.gson.annotations.SerializedName;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;

import java.util.List;

/** The users registered with the given phone numbers (comma separated). */
public class ShowUsersRequest extends BaseRequest {

    public ShowUsersRequest(String phones) {
        params.put("phone", phones);
        config.responseClass = Resp.class;
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/showUsers";
    }

    public static class Resp extends BaseResponse {
        /**
         * Gson fills this field from the reply's JSON "userList" array.
         */
        @SerializedName("userList")
        public List<UserInfo> userList;
    }
}
