/*
 * A TagView styled as a location chip. The constructor blanks both hash marks, sets the text to
 * size 10 and puts a map-marker icon left of the text. setEditMode always turns on the parent's
 * edit mode, and uses its argument only to pick the remove-button icon.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import app.common2.ResourceUtil;
import app.common2.DeviceUtils;

public class TopicLocationView extends TagView {

    public TopicLocationView(Context context) {
        this(context, null);
    }

    public TopicLocationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hashLeft.setText("");
        hashRight.setText("");
        tagText.setTextSize(10);
        Drawable drawable = ResourceUtil.getDrawable2(R.drawable.ic_map_marker);

        drawable.setBounds(0, 0, DeviceUtils.dpToPx(10), DeviceUtils.dpToPx(12));//必须设置图片大小，否则不显示
        hashLeft.setCompoundDrawablePadding(DeviceUtils.dpToPx(5));
        hashLeft.setCompoundDrawables(drawable, null, null, null); //设置到控件中
    }

    @Override
    public void setEditMode(boolean darkStyle) {
        super.setEditMode(true);
        if (darkStyle) {
            removeButton.setImageResource(R.drawable.ic_close_gray_2_10);
        } else {
            removeButton.setImageResource(R.drawable.icon_watermark_cancel_w);
        }
    }
}
