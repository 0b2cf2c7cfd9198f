/*
 * Plain holder for a message's type, title and link, all initially unset.
 */
package chat.model;

public class MessageInfo
{
    public String type;
    public String title;
    public String link;
}
