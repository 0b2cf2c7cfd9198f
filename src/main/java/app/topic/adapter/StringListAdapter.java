/*
 * Drag-reorder rules for a string list in a RecyclerView. Items can be dragged in all four
 * directions, but empty-string items can't be dragged and can't be drop targets. Swiping is off,
 * and a long press does not start a drag, so drags need an explicit start.
 */
package app.topic.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.topic.TopicImageAdapter;

import java.util.Collections;

import ui.adapter.ListAdapter;

public class StringListAdapter extends ItemTouchHelper.Callback {

    public ListAdapter<String> items;

    public StringListAdapter(@NonNull ListAdapter<String> items) {
        this.items = items;
    }

    // the last "" item is the add slot: it does not move
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A negative position means the holder is no longer bound. Such holders, or positions past
        // the list end, get no movement.
        if (position < 0 || position >= items.items.size() || items.items.get(position).isEmpty()) {
            return 0;
        }
        // The swipe flags are 0, so no swipe direction is enabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        int fromPos = from.getAdapterPosition();
        int toPos = to.getAdapterPosition();
        // Dropping onto an empty item or an out-of-range slot is refused, so the item keeps its
        // place.
        if (toPos < 0 || toPos >= items.items.size() || items.items.get(toPos).isEmpty()) {
            return false;
        }
        Collections.swap(items.items, fromPos, toPos);
        // When the adapter is an image adapter, its activity's selected-image list is swapped at
        // the same indices, so both lists keep the same order.
        if (items instanceof TopicImageAdapter) {
            Collections.swap(((TopicImageAdapter) items).activity.mSelectedImages, fromPos, toPos);
        }
        items.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
