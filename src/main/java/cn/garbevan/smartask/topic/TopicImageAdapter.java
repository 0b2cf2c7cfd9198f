/*
 * Binds each image path of the publish screen's grid to a cell. A non-empty path is loaded through
 * ImageLoader and shows the cell's delete button. An empty path shows a fixed placeholder with the
 * delete button hidden. The empty string is the trailing add cell that
 * TopicPublishActivity.showSelectedImage appends while fewer than nine images are chosen.
 */
package cn.garbevan.smartask.topic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.imageloader.ImageLoader;
import f.a.c.topic.TopicImageRemoveListener;
import f.a.c.topic.TopicImagePreviewListener;
import cn.garbevan.smartask.R;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class TopicImageAdapter extends SingleTypeAdapter<String> {

    public final TopicPublishActivity activity;

    public TopicImageAdapter(TopicPublishActivity parent) {
        this.activity = parent;
    }

    @Override
    public int getViewType() {
        return 2131492962;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder holder, String item, int position) {
        String url = item;
        ImageView iv = holder.getImageView(R.id.image_view);
        View v = holder.findView(R.id.item_delete_btn);

        if (TextUtils.isEmpty(url)) {
            v.setVisibility(View.GONE);
            iv.setImageResource(2131230880);
        } else {
            v.setVisibility(View.VISIBLE);
            ImageLoader.load(iv, url);
            v.setOnClickListener(new TopicImageRemoveListener(this, holder));
        }

        // The preview listener is set in both branches, so the empty add cell also gets one, built
        // with an empty url and its position.
        iv.setOnClickListener(new TopicImagePreviewListener(this, url, position));
    }
}
