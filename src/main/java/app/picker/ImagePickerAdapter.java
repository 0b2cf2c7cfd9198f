package app.picker;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.base.R;
import com.zalrimex.tools.pictureselector.MediaGridItem;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

import app.common2.ResourceUtil;

public class ImagePickerAdapter extends BaseMediaAdapter<RecyclerView.ViewHolder>
    implements MediaGridItem.OnMediaGridClickListener {

  public int selectedCount;
  public RecyclerView recyclerView;

  public ImagePickerAdapter(g.r.a.c.c.c_2 selected, RecyclerView recyclerView) {
    super(null);
    options = selected;
    placeholder = ResourceUtil.getDrawable2(R.drawable.dialog_bg_default);
    this.recyclerView = recyclerView;
  }

  public final Drawable placeholder;
  public final g.r.a.c.c.c_2 options;

  public g.r.a.c.a.b imageLoader = g.r.a.c.a.b.b_2.a;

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
