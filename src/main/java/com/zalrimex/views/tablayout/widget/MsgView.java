/*
 * Text view styled as a badge: centred white text on a filled GradientDrawable whose stroke can be
 * set afterwards.
 */
package com.zalrimex.views.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Unread badge of a tab: white text on a red rounded background with an optional white stroke.
 */
public class MsgView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(Color.parseColor("#F6404F"));
        // A radius far beyond the badge's size rounds the ends fully, giving a pill or a circle.
        background.setCornerRadius(1000);
        setBackground(background);
    }

    public void setStrokeWidth(int strokeWidth) {
        // Changes this view's own drawable in place; the stroke is always white.
        background.setStroke(strokeWidth, Color.WHITE);
        invalidate();
    }
}
