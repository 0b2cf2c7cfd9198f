package imkit.component.action;

/** One item of a message's pop-up menu. */
public class PopMenuAction {
    public String text;
    public PopActionClickListener handler;
}
