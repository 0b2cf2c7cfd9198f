/*
 * Static entry point to the IM SDK. Loading the class registers one SDK message listener, which
 * passes each batch of new messages to every receiver in the shared list. addReceiver grows that
 * list and skips null and duplicate receivers. login and logout forward to the SDK, wrapping the
 * kit's IMCallback for it.
 */
package im.kit;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.kit.callback.IMCallback;
import im.kit.callback.MessageReceiver;

/** The IM kit's entry: login/logout on the IM SDK, and the receivers new messages go to. */
public class IMSdkHelper {
    /**
     * Copy-on-write lets the SDK listener iterate over a snapshot while other code adds receivers,
     * with no ConcurrentModificationException.
     */
    public static final List<MessageReceiver> receivers = new CopyOnWriteArrayList<>();

    static {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                for (MessageReceiver receiver : receivers) {
                    receiver.onNewMessages(msgs);
                }
                return false;
            }
        });
    }

    public static void addReceiver(MessageReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void login(String userId, String sig, final IMCallback callback) {
        TIMManager.getInstance().login(userId, sig, toCallBack("login", callback));
    }

    public static void logout(final IMCallback callback) {
        TIMManager.getInstance().logout(toCallBack("logout", callback));
    }

    /**
     * Adapts an IMCallback to the SDK. Errors report the module name ("login" or "logout") with
     * the SDK's code and text, and success passes null data. With a null callback, both outcomes
     * do nothing.
     */
    private static TIMCallBack toCallBack(final String module, final IMCallback callback) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(module, code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
    }
}
