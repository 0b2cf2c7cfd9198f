/*
 * Holds the captcha type names and the listener interface that receives a captcha's success flag
 * and validate value.
 */
package app.account;

public class CaptchaTypes {
    public static String[] captchaTypes = new String[]{
            "slide", "slide", "slide",
            "select", "icon_select",
            "seq_select", "spatial_select"};

    public interface CaptchaResultListener {
        void onResult(boolean success, CharSequence validate);
    }
}
