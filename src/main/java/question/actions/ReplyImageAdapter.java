/*
 * Binds image URL strings into reply image cells for a ReplyDrawerLayout. An empty entry shows a
 * placeholder slot, while a real URL loads the image and shows a delete button. Every image view
 * gets a click listener tied to this adapter.
 */
package question.actions;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.imageloader.ImageLoader;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

public class ReplyImageAdapter extends SingleTypeAdapter {

  public final ReplyDrawerLayout drawer;

  public ReplyImageAdapter(ReplyDrawerLayout drawer) {
    this.drawer = drawer;
  }

  @Override public int getViewType() {
    return R.layout.item_reply_image;
  }

  /**
   * Items must be Strings, and a null or empty one is treated as the placeholder slot.
   */
  @Override public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object item, int position) {
    String imageUrl = (String) item;
    ImageView imageView = holder.getImageView(R.id.image);
    View deleteView = holder.findView(R.id.iv_delete);

    if (TextUtils.isEmpty(imageUrl)) {
      deleteView.setVisibility(View.GONE);
      imageView.setImageResource(R.drawable.bg_image_placeholder);
    } else {
      deleteView.setVisibility(View.VISIBLE);
      ImageLoader.load(imageView, imageUrl);
      // The delete listener is given this adapter and the holder being bound.
      deleteView.setOnClickListener(new ReplyImageDeleteListener(this, holder));
    }

    imageView.setOnClickListener(new ReplyImageClickListener(this));
  }
}
