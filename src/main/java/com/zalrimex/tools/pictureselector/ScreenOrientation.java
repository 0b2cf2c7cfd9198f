package com.zalrimex.tools.pictureselector;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates the constant screen orientation that is used by the selector.
 */
@Retention(RetentionPolicy.SOURCE)
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public @interface ScreenOrientation {
}
