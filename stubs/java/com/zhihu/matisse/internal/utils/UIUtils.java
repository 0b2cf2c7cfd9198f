// Stand-in for Matisse (com.zhihu.matisse, not served): grid sizing.
package com.zhihu.matisse.internal.utils;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    /** How many columns of about gridExpectedSize pixels fit the screen's width (at least one). */
    public static int spanCount(Context context, int gridExpectedSize) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int spanCount = Math.round((float) screenWidth / gridExpectedSize);
        return spanCount == 0 ? 1 : spanCount;
    }
}
