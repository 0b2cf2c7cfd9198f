package imkit.component.action;

/** What a pop-up menu item does with the message it was opened on. */
public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
