/*
 * Item-touch listener on the chat's message list that hides the keyboard when a finger first goes
 * down, without taking over the gesture.
 */
package imkit.modules.chat.layout;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/** Touching the message list hides the keyboard. */
public class ChatItemTouchListener implements RecyclerView.OnItemTouchListener {
    public final ChatLayout layout;

    public ChatItemTouchListener(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Only on ACTION_DOWN, so the keyboard is hidden once per gesture, not on every move
        // event.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            layout.getInputLayout().hideSoftInput();
        }
        // Returning false lets the list scroll, and lets its items get taps and long presses as
        // usual.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
