// Stand-in for the ishumei captcha SDK (com.ishumei.sdk.captcha, not served; needs its service): the captcha web view and its result listener.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public interface ResultListener {
        void onReady();

        void onSuccess(CharSequence rid, boolean pass);

        void onError(int code);
    }
}
