/*
 * Provides a square grid cell that shows a media thumbnail with a check control, and toggles the
 * item in the picker's selection when tapped. Both child views route clicks to onClick. That
 * method casts clickListener to ImagePickerAdapter and reads the cell's ViewHolder from info, so
 * both must be set before any click. A thumbnail tap goes to the adapter's SelectListener. A check
 * tap adds the item, after isAcceptable passes, or removes it from adapter.options, and then calls
 * adapter.refresh.
 */
package com.zalrimex.tools.pictureselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.base.R;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.widget.SquareFrameLayout;

import app.picker.ImagePickerAdapter;

public class MediaGridItem extends SquareFrameLayout implements View.OnClickListener {
    public ImageView thumbnailView;
    public CheckView checkView;
    public ImageView gifView;
    public TextView durationView;
    public Item media;
    public GridItemInfo info;
    public OnMediaGridClickListener clickListener;

    public MediaGridItem(Context context) {
        super(context);
        init(context);
    }

    public MediaGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        // Inflated with attachToRoot true, so v is this cell and the child lookups search its own
        // inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_image_selector_gallery_item_view, this, true);
        thumbnailView = v.findViewById(R.id.media_thumbnail);
        checkView = v.findViewById(R.id.check_view);
        gifView = v.findViewById(R.id.gif);
        durationView = v.findViewById(R.id.video_duration);

        thumbnailView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    public Item getMedia() {
        return media;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps on either child view do nothing.
        if (clickListener == null)
            return;
        if (v == this.thumbnailView) {
            Item selectedMedia = media;
            RecyclerView.ViewHolder viewHolder = info.viewHolder;
            ImagePickerAdapter.SelectListener selectListener = ((ImagePickerAdapter) clickListener).selectListener;
            if (selectListener != null) {
                // No album is passed, only the item and its current adapter position.
                selectListener.onMediaSelected(null, selectedMedia, viewHolder.getAdapterPosition());
            }
        } else if (v == this.checkView) {
            Item selectedMedia = media;
            RecyclerView.ViewHolder viewHolder = info.viewHolder;
            ImagePickerAdapter adapter = (ImagePickerAdapter) clickListener;
            // In countable mode a checkedNumOf result of Integer.MIN_VALUE is treated as not
            // checked, so the tap tries to add. Any other number means the tap removes the item.
            if (adapter.imageLoader.countable) {
                if (adapter.options.checkedNumOf(selectedMedia) == Integer.MIN_VALUE) {
                    IncapableCause cause = adapter.options.isAcceptable(selectedMedia);
                    // handleCause receives the cause even when it is null, and the item is added
                    // only when no cause was returned.
                    IncapableCause.handleCause(viewHolder.itemView.getContext(), cause);
                    boolean selectable = cause == null;
                    if (selectable) {
                        adapter.options.add(selectedMedia);
                        adapter.refresh();
                    }
                } else {
                    adapter.options.remove(selectedMedia);
                    adapter.refresh();
                }
            } else {
                // In plain mode the same toggle is decided by isSelected instead of the checked
                // number.
                if (adapter.options.isSelected(selectedMedia)) {
                    adapter.options.remove(selectedMedia);
                    adapter.refresh();
                } else {
                    IncapableCause cause = adapter.options.isAcceptable(selectedMedia);
                    IncapableCause.handleCause(viewHolder.itemView.getContext(), cause);
                    boolean selectable = cause == null;
                    if (selectable) {
                        adapter.options.add(selectedMedia);
                        adapter.refresh();
                    }
                }
            }
        }
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        clickListener = listener;
    }

    /**
     * Carries the cell's position, icon, selectable flag and ViewHolder. onClick uses the
     * ViewHolder for the adapter position and the context.
     */
    public static class GridItemInfo {
        public int position;
        public Drawable icon;
        public boolean selectable;
        public RecyclerView.ViewHolder viewHolder;

        public GridItemInfo(int position, Drawable icon, boolean selectable, RecyclerView.ViewHolder viewHolder) {
            this.position = position;
            this.icon = icon;
            this.selectable = selectable;
            this.viewHolder = viewHolder;
        }
    }

    /**
     * Declares no methods; the object set through setOnMediaGridClickListener is cast to
     * ImagePickerAdapter in onClick.
     */
    public interface OnMediaGridClickListener {
    }
}
