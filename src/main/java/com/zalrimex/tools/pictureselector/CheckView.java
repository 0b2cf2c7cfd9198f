/*
 * Round selection badge drawn with one oval drawable: a white ring whose fill and text change with
 * setChecked. setCheckedNum shows a number instead of the tick, UNCHECKED marks no selection, and
 * disabling the view fades it to half opacity.
 */
package com.zalrimex.tools.pictureselector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 缩略图右上角的选中标记：未选中为空心圆，选中为实心圆（可计数时显示序号）
 */
public class CheckView extends AppCompatTextView {

    /**
     * Integer.MIN_VALUE is kept as the no-selection marker, so any real number, 0 included, shows
     * as checked.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private final GradientDrawable circle = new GradientDrawable();

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        // The ring is 2dp wide, converted to pixels through the screen density.
        circle.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.WHITE);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setText(checked ? "✓" : "");
        circle.setColor(checked ? 0xFF1E8AE8 : 0x33000000);
    }

    public void setCheckedNum(int checkedNum) {
        setChecked(checkedNum != UNCHECKED);
        if (checkedNum != UNCHECKED) {
            // Replaces the tick that setChecked just set; e.g. 3 shows as 3 on the filled circle.
            setText(String.valueOf(checkedNum));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
