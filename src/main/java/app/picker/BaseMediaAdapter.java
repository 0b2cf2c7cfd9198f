/*
 * Adapts a MediaStore cursor to a RecyclerView. Each position-based callback moves the cursor to
 * that row before a subclass hook reads it. Item ids come from the _ID column.
 */
package app.picker;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 以 Cursor 为数据源的 RecyclerView 适配器
 */
public abstract class BaseMediaAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Cursor cursor;
    public int rowIdColumn;

    public BaseMediaAdapter(Cursor cursor) {
        // Stable ids let RecyclerView keep track of rows across notifyDataSetChanged; getItemId
        // supplies them from the row's _ID.
        setHasStableIds(true);
        // If the cursor passed in is null, swapCursor returns at once because the field is still
        // null, and rowIdColumn stays 0 instead of -1.
        swapCursor(cursor);
    }

    /**
     * Called once the cursor is already on the item's row; implementations read columns and do not
     * move it.
     */
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    public abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A failed move means the position is outside the cursor, for example position 10 in a
        // 10-row cursor; it throws rather than binding stale data.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemViewType(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return getItemViewType(position, cursor);
    }

    public void swapCursor(Cursor newCursor) {
        // Passing the cursor already held does nothing and sends no notification.
        if (newCursor == cursor) {
            return;
        }
        if (newCursor != null) {
            cursor = newCursor;
            // getColumnIndexOrThrow throws IllegalArgumentException if the new cursor has no _ID
            // column, so every cursor must include it.
            rowIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            notifyDataSetChanged();
        } else {
            // The removal range must be taken from the old cursor's count, so the notification
            // comes before the field is cleared.
            notifyItemRangeRemoved(0, getItemCount());
            cursor = null;
            rowIdColumn = -1;
        }
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor counts as empty, so the list shows nothing until a new cursor is
        // swapped in.
        return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }
        return cursor.getLong(rowIdColumn);
    }
}
