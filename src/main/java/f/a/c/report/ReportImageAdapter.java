/*
 * Binds each report attachment cell from a path string. An empty path shows a placeholder image
 * with no delete button. A non-empty path loads the image and wires a delete listener. Every
 * cell's image, placeholder or not, opens the picker through ReportAddImageListener.
 */
package f.a.c.report;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.tools.report.ReportActivity;

import app.imageloader.ImageLoader;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

/**
 * 示意图附件
 */
public class ReportImageAdapter extends SingleTypeAdapter {
    public final ReportActivity activity;

    public ReportImageAdapter(ReportActivity _activity) {
        activity = _activity;
    }

    @Override
    public int getViewType() {
        return R.layout.f_layout_report_image;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder item, Object _data, int _position) {
        final String imagePath = (String) _data;
        final ImageView imageView = item.getImageView(R.id.img);
        final View deleteView = item.findView(R.id.delete);
        // An empty or null entry marks the add slot, so it gets no delete button.
        if (TextUtils.isEmpty(imagePath)) {
            deleteView.setVisibility(View.GONE);
            imageView.setImageResource(2131230880);
        } else {
            deleteView.setVisibility(View.VISIBLE);
            ImageLoader.load(imageView, imagePath);
            deleteView.setOnClickListener(new ReportImageRemoveListener(this, item));
        }

        // Tapping any image opens the picker, and the picker listener itself does nothing once
        // nine images are already chosen.
        imageView.setOnClickListener(new ReportAddImageListener(this));
    }
}
