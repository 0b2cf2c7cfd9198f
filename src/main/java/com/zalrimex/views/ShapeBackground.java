/*
 * Builds a background Drawable from a view's CompatTextView attributes: either a rounded solid
 * fill, optionally wrapped in a press ripple, or a rounded outline only. In every other case it
 * returns null.
 */
package com.zalrimex.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import com.zalrimex.base.R;

public class ShapeBackground {
    public static final int TYPE_SOLID = 0;
    public static final int TYPE_STROKE = 1;
    public static final int TYPE_GRADIENT = 2;


    public static Drawable get(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CompatTextView);
        Drawable drawable = null;
        // -1 marks a missing attribute; since it is below TYPE_SOLID, it leads straight to
        // returning null.
        int type = ta.getInt(R.styleable.CompatTextView_backgroundType, -1);
        if (type >= TYPE_SOLID && type <= TYPE_GRADIENT) {
            float radius = ta.getDimension(R.styleable.CompatTextView_radius, 0f);
            GradientDrawable gradientDrawable;

            if (type == TYPE_SOLID) {
                int solidColor = ta.getInt(R.styleable.CompatTextView_solidColor, 0);
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(solidColor);
                gradientDrawable.setCornerRadius(radius);

                // A ripple color of 0 means no ripple. Otherwise the pressed state gets the ripple
                // color and every other state matches the empty set and gets the solid color,
                // drawn over the rounded fill with no mask.
                final int rippleColor = ta.getInt(R.styleable.CompatTextView_rippleColor, 0x00000000);
                if (rippleColor != 0x00000000) {
                    int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
                    int[] colors = new int[]{rippleColor, solidColor};
                    ColorStateList colorStateList = new ColorStateList(states, colors);
                    drawable = new RippleDrawable(colorStateList, gradientDrawable, null);
                } else {
                    drawable = gradientDrawable;
                }

            } else if (type == TYPE_STROKE) {
                // The stroke width is truncated to whole pixels. No fill color is set, so only the
                // outline shows.
                int stroke = (int) ta.getDimension(R.styleable.CompatTextView_strokeWidth, 0f);
                int strokeColor = ta.getInt(R.styleable.CompatTextView_strokeColor, 0);
                gradientDrawable = new GradientDrawable();
                drawable = gradientDrawable;
                gradientDrawable.setStroke(stroke, strokeColor);
                gradientDrawable.setCornerRadius(radius);
            }
        }
        // The array is recycled on every path, including when no drawable was built.
        ta.recycle();
        return drawable;

    }
}
