/*
 * Lets the list's gesture detector see touches before the item views do, so taps and long presses
 * over items reach the gesture callbacks.
 */
package app.recycler.touch;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

public class RecyclerTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    public final BaseRecyclerView recyclerView;
    public RecyclerTouchListener(BaseRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // forwards intercepted touches to the gesture detector
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A true result makes the list intercept the event.
        return recyclerView.gestureDetector.onTouchEvent(e);
    }

}
