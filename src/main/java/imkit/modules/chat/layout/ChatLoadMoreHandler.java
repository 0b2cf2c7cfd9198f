package imkit.modules.chat.layout;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

/** Scrolling to the top of the chat reloads its stored messages. */
public class ChatLoadMoreHandler implements MessageLayout.OnLoadMoreHandler {
    public final ChatLayout layout;

    public ChatLoadMoreHandler(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void loadMore() {
        layout.loadMessages();
    }
}
