/*
 * Plain AppCompat image view that also holds a zoomable flag, true by default and set through
 * setZoomable.
 */
package com.zalrimex.views.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the image banners; zooming is only recorded.
 */
public class PhotoView extends AppCompatImageView {
    public boolean zoomable = true;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
