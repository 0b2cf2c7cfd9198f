/*
 * Attaches a global layout listener to the activity's content view. On each layout pass it reports
 * the gap between the bottom of the root view and the bottom of the visible frame, together with
 * the current orientation.
 */
package com.zalrimex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener the soft keyboard's height whenever the activity's visible frame changes.
 */
public class KeyboardUtil {

    public interface KeyboardHeightObserver {
        void onKeyboardHeightChanged(int height, int orientation);
    }

    public static void bind(final Activity activity, final KeyboardHeightObserver observer) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // e.g. a root 2000px tall with the visible frame ending at 1200 reports 800.
                observer.onKeyboardHeightChanged(root.getRootView().getHeight() - r.bottom,
                        activity.getResources().getConfiguration().orientation);
            }
        });
    }
}
