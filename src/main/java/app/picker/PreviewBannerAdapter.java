/*
 * Binds each preview item, a photo URI string, into the row's image view, fit-centred and loaded
 * through ImageLoader.
 */
package app.picker;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.imageloader.ImageLoader;
import com.zalrimex.base.R;
import com.zalrimex.tools.pictureselector.ImageSelectorPreviewActivity;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class PreviewBannerAdapter extends SingleTypeAdapter {

  public PreviewBannerAdapter(final ImageSelectorPreviewActivity activity) {
  }

  @Override
  public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object item, int position) {
    String photoUri = (String) item;
    ImageView imageView = (ImageView) holder.findView(R.id.image_view);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Every bound image gets the same transition name, image_detail, for shared-element
    // transitions.
    imageView.setTransitionName("image_detail");
    ImageLoader.RequestFactory factory = ImageLoader.getRequestFactory(imageView.getContext());
    ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(factory.requestManager, photoUri);
    request.into(imageView);
  }

  @Override
  public int getViewType() {
    // The row layout id also serves as the view type.
    return R.layout.layout_image_selector_preview_banner_item;
  }
}
