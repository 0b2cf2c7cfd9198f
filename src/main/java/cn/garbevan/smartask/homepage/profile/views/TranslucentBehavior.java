/*
 * Darkens a child's background with translucent black in step with how far the AppBarLayout it
 * depends on has moved, up to 70% opacity.
 */
package cn.garbevan.smartask.homepage.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class TranslucentBehavior extends CoordinatorLayout.Behavior {

    public int appBarHeight = 0;

    public TranslucentBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Repeats the dependency check, so any other view just reports that nothing changed.
        if (!(dependency instanceof AppBarLayout)) {
            return false;
        }
        // The height is measured once, at the first callback where it is still zero.
        if (appBarHeight == 0) {
            appBarHeight = dependency.getHeight();
        }
        // The absolute value turns a negative AppBarLayout Y into a positive fraction. With height
        // 400 and Y -200, percent is 0.5 and alpha is 127. At 0.7 or more, alpha stays at 178.
        float percent = Math.abs(dependency.getY() / appBarHeight);
        if (percent >= 0.7f) {
            percent = 0.7f;
        }
        child.setBackgroundColor(Color.argb((int) (255 * percent), 0, 0, 0));
        return true;
    }
}
