/*
 * Binds a cursor of media rows to a grid and turns each row into either a capture tile or a media
 * thumbnail tile. getItemViewType maps Item.isCapture to type 1 or 2, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills only media tiles. A media tile gets a thumbnail
 * sized from the grid width, a GIF badge and a selection state read from the shared
 * SelectedItemCollection. refresh redraws every row and then tells updateListener.
 */
package app.picker;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.base.R;
import com.zalrimex.tools.pictureselector.MediaGridItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import app.common2.ResourceUtil;

public class ImagePickerAdapter extends BaseMediaAdapter<RecyclerView.ViewHolder>
    implements MediaGridItem.OnMediaGridClickListener {

  public int selectedCount;
  public RecyclerView recyclerView;

  public ImagePickerAdapter(SelectedItemCollection selected, RecyclerView recyclerView) {
    super(null);
    options = selected;
    placeholder = ResourceUtil.getDrawable2(R.drawable.dialog_bg_default);
    this.recyclerView = recyclerView;
  }

  public final Drawable placeholder;
  public final SelectedItemCollection options;

  /**
   * Holds the shared selection settings: the image engine, the thumbnail scale, the fallback size
   * and whether selections are numbered.
   */
  public SelectionSpec imageLoader = SelectionSpec.getInstance();

  public interface CaptureListener {
    void onCapture();
  }
  public interface UpdateListener {
    void onUpdate();
  }
  public interface SelectListener {
    void onMediaSelected(Album album, Item item, int adapterPosition);
  }

  public UpdateListener updateListener;
  public SelectListener selectListener;


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    if(type == 1) {
      View root = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.photo_capture_item, parent, false);
      HintViewHolder holder = new HintViewHolder(root);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only a context that implements CaptureListener receives the capture click; any other
          // context ignores it.
          if(v.getContext() instanceof CaptureListener)
          ((CaptureListener)v.getContext()).onCapture();
        }
      });
      return holder;
    }
    if(type==2) {
      View root = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.layout_image_selector_gallery_item, parent, false);
      final MediaViewHolder holder = new MediaViewHolder(root);
      return holder;
    }
    return null;
  }

  @Override
  public int getItemViewType(int position, Cursor cursor) {
    // Type 1 marks the capture row and type 2 a media row; onCreateViewHolder branches on these
    // values.
    return Item.valueOf(cursor).isCapture() ? 1 : 2;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
    // Capture tiles have nothing to bind.
    if (!(holder instanceof MediaViewHolder)) {
      return;
    }
    Item item = Item.valueOf(cursor);
    MediaGridItem mediaView = ((MediaViewHolder) holder).mediaView;
    // Assumes the RecyclerView uses a GridLayoutManager; the cast fails otherwise.
    int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    // Tile edge is grid width / span count * thumbnailScale; for example, 1080 px over 4 spans at
    // scale 0.5 gives 135 px.
    int size = (int) (recyclerView.getWidth() / (float) spanCount * imageLoader.thumbnailScale);
    // Before layout the width is 0, so the size falls back to gridExpectedSize.
    if (size <= 0) {
      size = imageLoader.gridExpectedSize;
    }
    mediaView.media = item;
    mediaView.info = new MediaGridItem.GridItemInfo(size, placeholder, false, holder);
    mediaView.gifView.setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
    imageLoader.imageEngine.loadThumbnail(mediaView.getContext(), size, placeholder, mediaView.thumbnailView, item.getContentUri());
    // Countable mode shows the item's selection number; otherwise the tile shows only a checked
    // state.
    if (imageLoader.countable) {
      mediaView.setCheckedNum(options.checkedNumOf(item));
    } else {
      mediaView.setChecked(options.isSelected(item));
    }
    // Clicks on the tile come back to this adapter as the MediaGridItem listener.
    mediaView.setOnMediaGridClickListener(this);
  }

  public final void refresh() {
    notifyDataSetChanged();
    if(updateListener != null) {
      updateListener.onUpdate();
    }
  }

  public static class MediaViewHolder extends RecyclerView.ViewHolder {

    public MediaGridItem mediaView;

    public MediaViewHolder(View itemView) {
      super(itemView);
      // The inflated root must itself be a MediaGridItem.
      mediaView = (MediaGridItem) itemView;
    }
  }

  public static class HintViewHolder extends RecyclerView.ViewHolder {
    public TextView hintView;
    public HintViewHolder(View itemView) {
      super(itemView);
      hintView = itemView.findViewById(R.id.hint);
    }
  }
}
