/*
 * Moves a child view as the Toolbar it depends on changes position. The child slides between
 * offsets derived from the toolbar and child sizes, which are measured once on the first callback.
 */
package cn.garbevan.smartask.homepage.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TransferHeaderBehavior extends CoordinatorLayout.Behavior {

    public int maxOffsetX = 0;
    public int maxOffsetY = 0;

    public TransferHeaderBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // The limits are measured only while still zero. The X limit is the offset that centres
        // the child on the toolbar, the Y limit is the height difference, and a zero result is
        // measured again on the next call.
        if (maxOffsetX == 0) {
            maxOffsetX = dependency.getWidth() / 2 - child.getWidth() / 2;
        }
        if (maxOffsetY == 0) {
            maxOffsetY = dependency.getHeight() - child.getHeight();
        }
        // Each fraction is the toolbar's Y over the limit, capped at 1. With maxOffsetY 200 and
        // toolbar Y 50, percentY is 0.25 and the child's Y becomes 150.
        float percentX = dependency.getY() / maxOffsetX;
        if (percentX >= 1) {
            percentX = 1;
        }
        float percentY = dependency.getY() / maxOffsetY;
        if (percentY >= 1) {
            percentY = 1;
        }

        float offsetX = maxOffsetX - maxOffsetX * percentX;
        // X is never allowed below the child's own width.
        if (offsetX <= child.getWidth()) {
            offsetX = child.getWidth();
        }
        child.setX(offsetX);
        child.setY(maxOffsetY - maxOffsetY * percentY);
        return true;
    }
}
