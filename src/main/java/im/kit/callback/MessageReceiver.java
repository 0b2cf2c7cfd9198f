package im.kit.callback;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/** Gets the new IM messages while it is added to IMSdkHelper.receivers. */
public abstract class MessageReceiver {
    public void onNewMessages(List<TIMMessage> list) {
    }
}
