// Stand-in for the ishumei captcha SDK (com.ishumei.sdk.captcha, not served; needs its service): the captcha web view and its result listener.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

public class SmCaptchaWebView extends WebView {

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    /** The captcha's result listener; the app calls none of its members. */
    public interface ResultListener {
    }
}
