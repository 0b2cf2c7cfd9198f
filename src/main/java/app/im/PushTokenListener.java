/*
 * Push receiver that only logs each registered token; the IMManager passed in is ignored.
 */
package app.im;

import app.common2.Logger;
import app.im.push.PushReceiverBase;

public class PushTokenListener extends PushReceiverBase {
    public PushTokenListener(IMManager manager) {
    }

    @Override
    public void onRegister(int code, String token) {
        Logger.info("IMManager", "oppo getToken = " + token);
    }

}
