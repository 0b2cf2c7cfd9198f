/*
 * Text message whose body holds the constructor's content, while the inherited text stays empty.
 */
package chat.model;

public class TextMessage extends MessageBase
{
    public String body;

    public TextMessage(String content)
    {
        this.body = content;
    }
}
