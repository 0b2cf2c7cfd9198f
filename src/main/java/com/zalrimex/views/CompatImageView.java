/*
 * AppCompat image view with only the two standard constructors, adding no behaviour of its own.
 */
package com.zalrimex.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CompatImageView extends AppCompatImageView {

    public CompatImageView(Context context) {
        super(context);
    }

    public CompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
