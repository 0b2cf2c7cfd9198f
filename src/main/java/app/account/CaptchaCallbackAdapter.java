/*
 * Wraps a CaptchaTypes.CaptchaResultListener so it can be handed to SmCaptchaWebView as that
 * view's ResultListener.
 */
package app.account;

import com.ishumei.sdk.captcha.SmCaptchaWebView;

public final class CaptchaCallbackAdapter implements SmCaptchaWebView.ResultListener {
    public final CaptchaTypes.CaptchaResultListener callback;

    public CaptchaCallbackAdapter(CaptchaTypes.CaptchaResultListener callback) {
        this.callback = callback;
    }
}
