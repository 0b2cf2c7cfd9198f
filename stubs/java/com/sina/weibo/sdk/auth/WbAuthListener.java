// Stand-in for the Weibo SDK (com.sina.weibo.sdk, native-only and needs Weibo): the result of a login.
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
