/*
 * CoordinatorLayout behavior that darkens its child as the AppBarLayout it depends on scrolls. It
 * paints the child's background black, with an alpha taken from how far the app bar has moved
 * relative to its height.
 */
package cn.garbevan.smartask.homepage.profile;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 用于随着AppBarLayout滑动改变View透明度
 * */
public class TranslucentBehavior extends CoordinatorLayout.Behavior {

    //AppBarLayout高度, 首次加载后赋值
    private int mToolbarHeight = 0;

    public TranslucentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declaring the AppBarLayout as a dependency makes CoordinatorLayout call
        // onDependentViewChanged whenever the app bar moves.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (!(dependency instanceof AppBarLayout)) {
            return false;
        }
        if (mToolbarHeight == 0) {
            // The height is read on the first call where the field is still zero and kept from
            // then on.
            mToolbarHeight = dependency.getHeight();
        }

        //滑动的百分比, 最大取0.7保留一定的透明度
        float percent = Math.abs(dependency.getY() / mToolbarHeight);
        if (percent >= 0.7f) {
            percent = 0.7f;
        }

        // Example: height 600 and y -300 give 0.5 and alpha 127; at or past 0.7 the alpha stays at
        // 178.
        child.setBackgroundColor(Color.argb((int)(percent * 255), 0, 0, 0));
        return true;
    }

}
