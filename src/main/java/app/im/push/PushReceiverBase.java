package app.im.push;

import com.heytap.mcssdk.callback.PushCallback;

/** The app's OPPO push callback; subclasses take the registration result. */
public abstract class PushReceiverBase implements PushCallback {
    @Override
    public void onRegister(int code, String token) {
    }
}
