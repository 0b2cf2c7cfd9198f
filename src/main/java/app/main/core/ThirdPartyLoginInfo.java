package app.main.core;

import com.zalrimex.utils.INoProguard;

/**
 * 第三方登录结果, 交给登录页换取 token
 */
public class ThirdPartyLoginInfo implements INoProguard {
    /** 1 微信, 2 QQ, 3 微博 */
    public int type;
    public String accessToken;
    public String openId;
    public String unionId;
    public String uid;
}
