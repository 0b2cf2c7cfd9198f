/*
 * Binds each picture path of the reply screen's grid into an i_picture cell. A non-empty path
 * loads that image and shows the remove control, wired to ItemRemoveClickListener with this
 * adapter and the holder. An empty path shows the add-photo icon with the remove control hidden.
 * Every cell's image click goes to a ButtonClickProxy built on this adapter.
 */
package cn.garbevan.smartask.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.imageloader.ImageLoader;
import app.question.ui.ButtonClickProxy;
import app.question.ui.ItemRemoveClickListener;

import cn.garbevan.smartask.R;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class ImageAdapter extends SingleTypeAdapter {
    public final QuestionReplyActivity activity;

    public ImageAdapter(QuestionReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewType() {
        return R.layout.i_picture;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object item, int position) {
        // Items must be Strings; any other item type throws ClassCastException here.
        final String path = (String) item;
        ImageView imageView = holder.getImageView(R.id.imageView);
        View remove = holder.findView(R.id.remove);
        // An empty path is the "add picture" cell
        if (TextUtils.isEmpty(path)) {
            remove.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_add_photo);
        } else {
            remove.setVisibility(View.VISIBLE);
            ImageLoader.load(imageView, path);
            remove.setOnClickListener(new ItemRemoveClickListener(this, holder));
        }
        imageView.setOnClickListener(new ButtonClickProxy(this));
    }


}
