/*
 * A tag chip that inflates a layout holding the tag text between two side markers, plus a remove
 * button. It draws itself on a rounded background with a 12dp radius. Callers set the text, the
 * colours, whether the markers show "#" and whether the remove button is visible. A click on that
 * button is reported with the chip itself, so the owner can tell which tag to drop.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import app.common2.DeviceUtils;
import app.common2.ResourceUtil;

public class TagView extends LinearLayout {
    public TextView hashLeft;
    public TextView hashRight;
    public TextView tagText;
    public ImageView removeButton;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true attaches the inflated children to this view, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.tag_layout, this, true);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourceUtil.getDividerColor());
        drawable.setCornerRadius(DeviceUtils.dpToPx(12));
        setBackground(drawable);

        hashLeft = findViewById(R.id.hash_left);
        hashRight = findViewById(R.id.hash_right);
        tagText = findViewById(R.id.tag_text);
        removeButton = findViewById(R.id.tag_remove);
    }

    public CharSequence getTagText() {
        return tagText.getText();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DeviceUtils.dpToPx(12));
        setBackground(drawable);
    }

    public void setEditMode(boolean editMode) {
        if(editMode) {
            removeButton.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the chip shrinks and keeps no room for the button.
            removeButton.setVisibility(GONE);
        }
    }

    /**
     * Each call replaces the earlier button listener. Passing null keeps a listener on the button,
     * but clicks then do nothing.
     */
    public void setOnRemoveClickListener(@Nullable final OnRemoveClickListener listener) {
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRemove(TagView.this);
                }
            }
        });
    }

    public void setShowAt(boolean showAt) {
        if(showAt) {
            hashLeft.setText("#");
            hashRight.setText("#");
        } else {
            hashLeft.setText(" ");
            hashRight.setText(" ");
        }
    }

    public void setTagText(@NonNull CharSequence text) {
        tagText.setText(text);
    }

    /**
     * One colour is applied to both markers and the tag text, so the three always match.
     */
    public void setTextColor(@ColorInt int color) {
        hashLeft.setTextColor(color);
        hashRight.setTextColor(color);
        tagText.setTextColor(color);
    }

    public interface OnRemoveClickListener {
        void onRemove(TagView tag);
    }
}
