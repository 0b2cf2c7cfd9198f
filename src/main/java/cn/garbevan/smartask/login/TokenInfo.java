/*
 * Holds a Gson-mapped login token and builds the authorization value from it.
 */
package cn.garbevan.smartask.login;

import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

public class TokenInfo implements INoProguard {
    @SerializedName("user_id")
    public String userId;
    public String access_token;
    public String token_type;
    public int expires_in;

    public String getToken() {
        // Joins token_type and access_token with a space. For example, "Bearer" and "abc" give
        // "Bearer abc".
        return token_type + " " + access_token;
    }
}
