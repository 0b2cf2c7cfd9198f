/*
 * Abstract base for chat messages, holding a text field that starts empty.
 */
package chat.model;

public abstract class MessageBase
{
    public String text = "";
}
