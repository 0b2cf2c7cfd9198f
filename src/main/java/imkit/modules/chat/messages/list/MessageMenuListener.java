/*
 * Connects one chat message's pop-up menu to the layout's current pop actions. It passes the
 * position and message captured at construction to whichever action the tapped item index selects.
 */
package imkit.modules.chat.messages.list;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import im.kit.modules.message.ConversationMessage;
import imkit.component.PopMenu;

/** The message menu's listener: item {@code index} runs that action of the layout's current actions. */
public class MessageMenuListener implements PopMenu.Listener {
    public final MessageLayout layout;
    public final int position;
    public final ConversationMessage message;

    public MessageMenuListener(MessageLayout layout, int position, ConversationMessage message) {
        this.layout = layout;
        this.position = position;
        this.message = message;
    }

    @Override
    public boolean canShow(View anchor, View contextView, int contextPosition) {
        // This always returns true, so the menu opens for any anchor and position.
        return true;
    }

    @Override
    public void onItemClick(View contextView, int contextPosition, int index) {
        // The index is checked against mPopActions at tap time. An item past the end, or an action
        // without a handler, is ignored rather than throwing.
        if (index < layout.mPopActions.size() && layout.mPopActions.get(index).handler != null) {
            layout.mPopActions.get(index).handler.onActionClick(position, message);
        }
    }
}
