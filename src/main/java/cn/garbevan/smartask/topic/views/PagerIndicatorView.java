/*
 * Draws a horizontal row of round dots that marks the current page. The constructor builds two
 * drawables shared by every dot: a primary-colour one for the selected dot and a grey one for the
 * rest. Their corner radius is half the dot size, so a square dot draws as a circle.
 * setIndicatorNum grows or shrinks the row to the wanted count and then selects the first dot, and
 * setSelectedIndex repaints every dot.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import app.common2.DeviceUtils;
import app.common2.ResourceUtil;

import common.util.AppUtils;

public class PagerIndicatorView extends LinearLayout {
    public GradientDrawable selectedDrawable;
    public GradientDrawable unselectedDrawable;
    /**
     * Dot width and height in pixels. The corner radius and each side margin are half of this
     * value.
     */
    public int indicatorSize = DeviceUtils.dpToPx(10);

    public PagerIndicatorView(Context context) {
        this(context, null);
    }

    public PagerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(ResourceUtil.getColor2(R.color.colorPrimary));
        selectedDrawable.setCornerRadius(indicatorSize/2);

        unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(Color.GRAY);
        unselectedDrawable.setCornerRadius(indicatorSize/2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec
        );
    }

    public void setIndicatorNum(int num) {
        int count = getChildCount();
        // Only the difference is added or removed, and existing dots are kept. For example, 3 dots
        // with num 5 appends 2 dots at the end, and 5 dots with num 2 removes the last 3.
        if(count < num) {
            for(int i=0; i<num-count; i++) {
                View child = new View(getContext());
                AppUtils.setSize(child,indicatorSize,indicatorSize);
                // Half the size on the left and on the right puts neighbouring dots one full dot
                // size apart.
                AppUtils.setMargins2(child,indicatorSize/2,0,indicatorSize/2,0);
                child.setBackground(unselectedDrawable);
                addView(child,getChildCount());
            }
        } else if(count > num) {
            for(int i=0; i<count-num; i++) {
                removeViewAt(getChildCount() - 1);
            }
        }
        // The selection goes back to the first dot after every call, even when the count did not
        // change.
        setSelectedIndex(0);
    }

    /**
     * Only the existing dots are resized here. Dots added later take the new size from the field.
     */
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        for(int i=0; i<getChildCount(); i++) {
            View v = getChildAt(i);
            AppUtils.setSize(v,indicatorSize,indicatorSize);
        }
    }

    public void setSelectedIndex(int index) {
        for(int i=0; i<getChildCount(); i++) {
            // An index outside 0 to childCount-1 leaves every dot unselected.
            if(index == i) {
                getChildAt(i).setBackground(selectedDrawable);
            } else {
                getChildAt(i).setBackground(unselectedDrawable);
            }
        }
    }

}
