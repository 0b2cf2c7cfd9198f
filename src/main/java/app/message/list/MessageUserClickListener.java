/*
 * Tap handler for a message sender's avatar: it opens that user's profile with the message_center
 * tag and does not mark the message read.
 */
package app.message.list;

import android.view.View;

import cn.garbevan.smartask.homepage.message.MessageItem;
import cn.garbevan.smartask.homepage.profile.activity.ProfileActivity;

public class MessageUserClickListener implements View.OnClickListener {
    public final MessageItem item;

    public MessageUserClickListener(MessageListAdapter adapter, MessageItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ProfileActivity.openWithInfo(v.getContext(), item.userObj, "message_center");
    }

}
