/*
 * Listener for taps on the empty space of the message list; it hides the soft keyboard of the chat
 * layout's input row.
 */
package imkit.modules.chat.layout;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

/** A tap beside the messages hides the keyboard. */
public class ChatEmptySpaceClickListener implements MessageLayout.OnEmptySpaceClickListener {
    public final ChatLayout layout;

    public ChatEmptySpaceClickListener(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick() {
        layout.getInputLayout().hideSoftInput();
    }
}
