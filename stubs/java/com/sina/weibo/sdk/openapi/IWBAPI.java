// Stand-in for the Weibo SDK (com.sina.weibo.sdk, native-only and needs Weibo): the API: register, log in, share.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void authorize(Activity activity, WbAuthListener listener);

    void shareMessage(WeiboMultiMessage message, boolean clientOnly);
}
