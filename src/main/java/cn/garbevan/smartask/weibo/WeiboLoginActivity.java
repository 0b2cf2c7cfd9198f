/*
 * Starts Weibo SDK authorization as soon as it is created. It builds the API for this activity,
 * registers the app with its key, redirect address and scope, and hands the result to
 * WeiboLoginCallback.
 */
package cn.garbevan.smartask.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import app.weibo.WeiboLoginCallback;

/**
 * 微博登录: 授权结果交给 WeiboLoginCallback
 */
public class WeiboLoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWBAPI api = WBAPIFactory.createWBAPI(this);
        api.registerApp(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://official.app.example", "email"));
        api.authorize(this, new WeiboLoginCallback(this));
    }
}
