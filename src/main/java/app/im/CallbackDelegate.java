/*
 * Adapts an IMCallback to a LoginCallback by passing each error and success straight through. With
 * a null delegate, both results are dropped silently.
 */
package app.im;

import im.kit.callback.IMCallback;

public final class CallbackDelegate implements IMCallback {
    public final LoginCallback delegate;
    
    public CallbackDelegate(LoginCallback cb) {
        delegate = cb;
    }
    
    @Override
    public void onError(String module, int errCode, String errMsg) {
        if (delegate != null) {
            delegate.onError(module, errCode, errMsg);
        }
    }
    
    @Override
    public void onSuccess(Object data) {
        if (delegate != null) {
            delegate.onSuccess(data);
        }
    }
}
