/*
 * Renders custom chat messages. The inner drawer parses each message's extra JSON into a
 * CustomMessage. When the parse succeeds and the version is 4, it hands the message to
 * QuestionMessageView. Every other case, including JSON that fails to parse, goes to
 * ViewBinder.clearContent.
 */
package chat.view;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;

import app.common2.GsonFactory;
import cn.garbevan.im.helper.CustomMessage;
import im.kit.modules.message.ConversationMessage;

public class MessageBuilder {
    public MessageBuilder(Context context) {

    }

    public class CustomMessageDrawer implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, ConversationMessage info) {
            CustomMessage message = null;
            // Parse errors are swallowed, so a malformed extra payload leaves message null and
            // falls through to clearing the content.
            try {
                message = GsonFactory.getGson().fromJson(info.extra, CustomMessage.class);
            } catch (RuntimeException ignored) {
            }
            // Only version 4 is drawn as a question; a null message or any other version clears
            // the container.
            if (message != null && message.version == 4) {
                QuestionMessageView.showQuestion(parent, message);
            } else {
                ViewBinder.clearContent(parent);
            }
        }
    }
}
