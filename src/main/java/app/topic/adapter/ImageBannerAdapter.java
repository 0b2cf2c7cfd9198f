/*
 * Binds each image path of a banner to a photo view. The scale type and zoom setting come from the
 * owning banner. The image loads through the image loader, and clicks are routed back to the
 * banner's item listener.
 */
package app.topic.adapter;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.ImageBannerView;

import app.imageloader.ImageLoader;
import app.imageloader.ImageLoader.ImageRequest;
import app.imageloader.ImageLoader.RequestFactory;

import com.zalrimex.views.photoview.PhotoView;

import ui.adapter.ListAdapter.ItemHolder;
import ui.adapter.SingleTypeAdapter;

public class ImageBannerAdapter extends SingleTypeAdapter<String> {

    public final ImageBannerView bannerView;

    public ImageBannerAdapter(ImageBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override public int getViewType() {
        return R.layout.topic_image_banner_item;
    }

    @Override public void bindItem(@NonNull ItemHolder holder, String item, int index) {
        PhotoView photoView = (PhotoView) holder.findView(R.id.photo_view);
        photoView.setScaleType(bannerView.scaleType);
        photoView.setZoomable(bannerView.zoomable);
        photoView.setTransitionName("image_detail");
        RequestFactory factory = ImageLoader.getRequestFactory(photoView.getContext());
        ImageRequest request = new ImageRequest(factory.requestManager, item);
        // Resizing is enabled only when zoom is off, so a zoomable view's request runs with resize
        // disabled.
        request.resizeEnabled = !bannerView.zoomable;
        request.into(photoView);
        // A new click listener is made on each bind and captures this index, so a recycled view
        // reports its current position rather than an old one.
        photoView.setOnClickListener(new ImageClickListener(this, index, photoView));
    }
}
