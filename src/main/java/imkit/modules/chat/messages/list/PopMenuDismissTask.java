/*
 * Closes the given menu when run, so the dismissal can be handed to anything that accepts a
 * Runnable.
 */
package imkit.modules.chat.messages.list;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import imkit.component.PopMenu;

/** Closes a message menu left open. */
public class PopMenuDismissTask implements Runnable {
    public final MessageLayout layout;
    public final PopMenu menu;

    public PopMenuDismissTask(MessageLayout layout, PopMenu menu) {
        this.layout = layout;
        this.menu = menu;
    }

    @Override
    public void run() {
        // This acts on the menu captured at construction, not on whatever menu the layout shows
        // when the task runs.
        menu.dismiss();
    }
}
