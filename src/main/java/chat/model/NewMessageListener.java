/*
 * Callback contract that receives a batch of new messages and returns a boolean.
 */
package chat.model;

import java.util.List;

public interface NewMessageListener
{
    boolean onNewMessages(List<MessageBase> messageList);
}
