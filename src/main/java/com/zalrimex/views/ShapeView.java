/*
 * View whose background is a drawable built by AppUtils.createBackgroundDrawable from the XML
 * attributes it was inflated with. The background is set once in the constructor.
 */
package com.zalrimex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import common.util.AppUtils;

import java.util.ArrayList;

public class ShapeView extends View {
    ArrayList<Drawable> mDrawableList = new ArrayList<>();

    public ShapeView(Context context) {
        this(context, null, 0);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes, or when no drawable comes back, the background is explicitly cleared
        // rather than left to the theme.
        if (attrs != null) {
            Drawable drawable = AppUtils.createBackgroundDrawable(context, attrs);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
            } else {
                setBackgroundDrawable(null);
            }
        } else {
            setBackgroundDrawable(null);
        }
    }
}
