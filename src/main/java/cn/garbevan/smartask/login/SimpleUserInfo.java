package cn.garbevan.smartask.login;

import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

public class SimpleUserInfo implements INoProguard {
    @SerializedName("user_id")
    public String userId = "";
    @SerializedName("customPic")
    public String avatar;
    public String nickName;
    public int followStatus;
    public String sharecode;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
