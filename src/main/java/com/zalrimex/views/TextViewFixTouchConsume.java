/*
 * Text view that keeps its compound drawables' visibility in step with its own attachment and
 * visibility, and can report touch handling from a separate flag instead of the superclass result.
 * onAttachedToWindow, setVisibility and onDetachedFromWindow each push a shown or hidden state to
 * the compound drawables, and setCompoundDrawables hides and unhooks the old drawables before
 * swapping in new ones. Focus is suppressed: hasFocusable reports false, and on API 26 and later
 * setFocusable forces the not-focusable setting.
 */
package com.zalrimex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewFixTouchConsume extends AppCompatTextView {

    public TextViewFixTouchConsume(Context context) {
        this(context, null);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When true, onTouchEvent returns touchConsumed instead of the superclass result; it is public
     * so callers can switch back to the normal result.
     */
    public boolean fixTouchConsume = true;

    /**
     * Cleared at the start of every onTouchEvent and never set true in this class, so it is true
     * only if other code sets it during super.onTouchEvent.
     */
    public boolean touchConsumed;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    // Drawables on a view that is GONE or INVISIBLE when attached stay hidden; the
                    // false argument asks the drawable not to restart.
                    drawable.setVisible(getVisibility() == View.VISIBLE, false);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    // Hidden on detach whatever the view's visibility, so drawables are off while
                    // the view is out of the window.
                    drawable.setVisible(false, false);
                }
            }
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        try {
            super.onInitializeAccessibilityNodeInfo(info);
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with fixTouchConsume on and nothing setting touchConsumed, a tap that super
        // handles and returns true for is still reported as false, so the parent treats it as
        // unhandled.
        this.touchConsumed = false;
        boolean r = super.onTouchEvent(event);
        return this.fixTouchConsume ? this.touchConsumed : r;
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable content regardless of children or state.
        return false;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    // Outgoing drawables are hidden and lose their callback so they stop asking
                    // this view to redraw once replaced.
                    drawable.setVisible(false, false);
                    drawable.setCallback(null);
                }
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setFocusable(int focusable) {
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and later any requested value is replaced by 0, the not-focusable setting;
            // older versions pass the int through unchanged.
            super.setFocusable(0);
        } else {
            super.setFocusable(focusable);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            for (Drawable drawable : compoundDrawables) {
                if (drawable != null) {
                    // Same rule as on attach: only VISIBLE shows the drawables, while INVISIBLE
                    // and GONE both hide them.
                    drawable.setVisible(visibility == View.VISIBLE, false);
                }
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
    }
}
