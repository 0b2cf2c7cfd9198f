// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): result callback.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
