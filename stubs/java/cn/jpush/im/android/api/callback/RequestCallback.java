// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): result callback with a value.
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
