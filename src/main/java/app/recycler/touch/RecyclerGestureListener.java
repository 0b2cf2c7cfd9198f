/*
 * Turns gestures over a BaseRecyclerView into item actions. A single tap calls the list's
 * itemClickListener with the tapped child's layout position, and a long press starts a drag
 * through each ItemTouchHelper attached as a decoration. The listener fields are read from the
 * list on every event, so they can be set or cleared after construction.
 */
package app.recycler.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

public class RecyclerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final BaseRecyclerView recyclerView;

    public RecyclerGestureListener(BaseRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // The long-press listener only gates the drag and is not called here.
        if (this.recyclerView.longPressListener != null) {
            View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                final int position = this.recyclerView.getChildLayoutPosition(child);
                // Layout position is compared with the adapter's item count; a press between
                // children finds no view and does nothing.
                int itemCount = this.recyclerView.getAdapter().getItemCount();
                // the last item cannot be dragged
                if (position < itemCount - 1) {
                    RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(child);
                    // the ItemTouchHelper attached to this list starts the drag
                    for (int i = 0; i < this.recyclerView.getItemDecorationCount(); i++) {
                        RecyclerView.ItemDecoration decoration = this.recyclerView.getItemDecorationAt(i);
                        if (decoration instanceof ItemTouchHelper) {
                            ((ItemTouchHelper) decoration).startDrag(viewHolder);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.recyclerView.itemClickListener != null) {
            View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                final int position = this.recyclerView.getChildLayoutPosition(child);
                this.recyclerView.itemClickListener.onItemClick(position, child);
                // Returning true marks the tap as consumed, and the touch listener passes that on
                // as an intercept.
                return true;
            }
        }
        return super.onSingleTapUp(e);
    }
}
