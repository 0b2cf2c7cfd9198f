/*
 * ProgressBar whose four constructors all lead to one that fixes the maximum at 100, so progress
 * reads as a percentage. It also replaces the progress drawable with one loaded through
 * ResourceUtil.
 */
package com.zalrimex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zalrimex.base.R;

import app.common2.ResourceUtil;

public class SimpleProgressBar extends ProgressBar {

    public SimpleProgressBar(Context context) {
        // R.attr.progressBarStyle comes from the base module's R, not android.R.
        this(context, null, R.attr.progressBarStyle, 0);
    }

    public SimpleProgressBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.progressBarStyle, 0);
    }

    public SimpleProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SimpleProgressBar(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Runs after super has applied XML attributes, so any max or progress drawable given in
        // layout XML is overridden here.
        setMax(100);
        setProgressDrawable(ResourceUtil.getDrawable2(R.drawable.progressbar_drawable));
    }
}
