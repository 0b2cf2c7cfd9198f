/*
 * Click handler for one banner photo. It forwards the bound position and the photo view to the
 * banner's item click listener, and does nothing when no listener is set.
 */
package app.topic.adapter;

import android.view.View;

import com.zalrimex.views.photoview.PhotoView;

public class ImageClickListener implements View.OnClickListener {
    public final ImageBannerAdapter banner;
    public final int position;
    public final PhotoView photoView;

    public ImageClickListener(ImageBannerAdapter banner, int position, PhotoView photoView) {
        this.banner = banner;
        this.position = position;
        this.photoView = photoView;
    }

    @Override public void onClick(View v) {
        if (banner.bannerView.itemClickListener != null) {
            banner.bannerView.itemClickListener.onItemClick(position, photoView);
        }
    }
}
