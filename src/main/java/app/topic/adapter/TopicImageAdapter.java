/*
 * Grid adapter that binds each image path to an ImageView from the topic image grid layout. Each
 * image loads through the image loader, with a placeholder drawable shown until it arrives.
 */
package app.topic.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.TopicImagesView;

import app.imageloader.ImageLoader;
import app.imageloader.ImageLoader.ImageRequest;
import app.imageloader.ImageLoader.RequestFactory;

import ui.adapter.ListAdapter.ItemHolder;
import ui.adapter.SingleTypeAdapter;

public class TopicImageAdapter extends SingleTypeAdapter<String> {

    public TopicImageAdapter(TopicImagesView imagesView) {
    }

    @Override public int getViewType() {
        return R.layout.topic_image_grid_item;
    }

    @Override public void bindItem(@NonNull ItemHolder holder, String item, int index) {
        ImageView imageView = (ImageView) holder.findView(R.id.image);
        // The request factory is obtained from the view itself here, while the banner adapter
        // passes the view's context instead.
        RequestFactory factory = ImageLoader.getRequestFactory(imageView);
        ImageRequest request = new ImageRequest(factory.requestManager, item);
        request.options.placeholder(R.drawable.shape_image_placeholder);
        request.into(imageView);
    }
}
