/*
 * Image view that acts as a checkbox. A click toggles the checked flag, and the shown image
 * switches between the two drawable resources given in XML. A listener is told only when the flag
 * actually changes.
 */
package com.zalrimex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrimex.base.R;

public class SwitchButton extends AppCompatImageView implements Checkable{

    /**
     * Initial value from sb_checked; set in the constructor without notifying the listener.
     */
    public boolean checked = false;
    /**
     * 0 when no attributes or no drawable is given, and setImageResource(0) then clears the image.
     */
    public int checkedDrawableResId;
    public int uncheckedDrawableResId;
    public CheckStateListener checkStateListener;

    public SwitchButton(Context context) {
        this(context, null, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            checked = ta.getBoolean(R.styleable.SwitchButton_sb_checked, false);
            checkedDrawableResId = ta.getResourceId(R.styleable.SwitchButton_sb_checked_drawable, 0);
            uncheckedDrawableResId = ta.getResourceId(R.styleable.SwitchButton_sb_unchecked_drawable, 0);
        }
        // Recycled only when it was obtained, since ta stays null without attributes.
        if (ta != null) {
            ta.recycle();
        }
        // Toggling depends on this listener, so a later setOnClickListener call replaces it and
        // clicks stop toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

        if (checked) {
            setImageResource(checkedDrawableResId);
        } else {
            setImageResource(uncheckedDrawableResId);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setCheckStateListener(CheckStateListener stateListener) {
        checkStateListener = stateListener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener fires before the image is updated, and only on a real change; setting the
        // same value just refreshes the image.
        boolean stateChange = this.checked != checked;
        this.checked = checked;
        if (stateChange && checkStateListener != null) {
            checkStateListener.onCheckStateChanged(this, this.checked);
        }

        if (this.checked) {
            setImageResource(checkedDrawableResId);
        } else {
            setImageResource(uncheckedDrawableResId);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public interface CheckStateListener {
        void onCheckStateChanged(SwitchButton switchBtutton, boolean checked);
    }
}
