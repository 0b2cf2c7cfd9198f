/*
 * Clears a custom message container by passing null as its content view.
 */
package chat.view;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

public class ViewBinder {
    public static void clearContent(ICustomMessageViewGroup container) {
        container.addMessageContentView(null);
    }
}
