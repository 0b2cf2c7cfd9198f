/*
 * Gson fills one account entry from JSON, reading user_id into userId, customPic into avatar and
 * nickName by its own name.
 */
package cn.garbevan.smartask.login;

import com.google.gson.annotations.SerializedName;
import com.zalrimex.utils.INoProguard;

/**
 * 手机号下的一个帐号 (帐号选择列表的一行)
 */
public class LoginInfo implements INoProguard {
    @SerializedName("user_id")
    public String userId;
    public String nickName;
    @SerializedName("customPic")
    public String avatar;
}
