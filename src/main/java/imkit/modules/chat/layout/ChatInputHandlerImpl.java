package imkit.modules.chat.layout;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;

/** A tap on the input field scrolls to the latest message. */
public class ChatInputHandlerImpl implements InputLayout.ChatInputHandler {
    public final ChatLayout layout;

    public ChatInputHandlerImpl(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onInputAreaClick() {
        layout.getMessageLayout().scrollToEnd();
    }
}
