/*
 * Title bar widget that inflates its own child layout, caches the title, left and right image,
 * left and right text, bottom line and background views, and fills them from XML attributes.
 * Attributes are read only during construction: title, left icon, left text, right icon and right
 * text are each applied, and their view made visible, only when the attribute supplies a value.
 * Afterwards callers reach the children through the public fields or getters and change text,
 * colors and click listeners directly on them.
 */
package com.zalrimex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrimex.base.R;

public class TitleBar extends ConstraintLayout {

    public ImageView leftImage;
    public TextView leftText;
    public TextView titleView;
    public CompatTextView rightText;
    public ImageView rightImage;
    public View bottomLine;
    public View backgroundView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below search only within this bar.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        titleView = findViewById(R.id.titlebar_title);
        leftImage = findViewById(R.id.titlebar_left_img);
        leftText = findViewById(R.id.titlebar_left_text);
        rightImage = findViewById(R.id.titlebar_right_img);
        rightText = findViewById(R.id.titlebar_right_text);
        bottomLine = findViewById(R.id.bottom_line);
        backgroundView = findViewById(R.id.titlebar_bg);
        // With no attribute set, as when built from code, nothing is applied and the children keep
        // the state the layout gives them.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        CharSequence title = typedArray.getText(R.styleable.TitleBar_titleText);
        // A missing reference yields the default 0, so the leftIcon > 0 and rightIcon > 0 checks
        // below treat it as absent.
        int leftIcon = typedArray.getResourceId(R.styleable.TitleBar_leftImage, 0);
        // This local shadows the leftText field, which is why the field is reached as
        // this.leftText further down; rightText below works the same way.
        CharSequence leftText = typedArray.getText(R.styleable.TitleBar_leftText);
        int rightIcon = typedArray.getResourceId(R.styleable.TitleBar_rightImage, 0);
        CharSequence rightText = typedArray.getText(R.styleable.TitleBar_rightText);
        // Recycled only after all five values are copied into locals; the TypedArray must not be
        // read after this.
        typedArray.recycle();

        // Missing or empty text leaves the title view untouched instead of making it visible with
        // nothing in it.
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(VISIBLE);
            this.titleView.setText(title);
        }
        if (leftIcon > 0) {
            this.leftImage.setVisibility(VISIBLE);
            this.leftImage.setImageResource(leftIcon);
        }
        if (!TextUtils.isEmpty(leftText)) {
            this.leftText.setVisibility(VISIBLE);
            this.leftText.setText(leftText);
        }
        if (rightIcon > 0) {
            this.rightImage.setVisibility(VISIBLE);
            this.rightImage.setImageResource(rightIcon);
        }
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText.setVisibility(VISIBLE);
            this.rightText.setText(rightText);
        }
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public CompatTextView getRightTextView() {
        return rightText;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    /**
     * Each listener setter forwards straight to one cached child view; the bar itself does not
     * handle clicks.
     */
    public void setOnLeftImageViewClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setOnLeftTextViewClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setOnRightImageViewClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setOnRightTextViewClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * Sets text only; unlike the constructor it does not make the right text view visible.
     */
    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
    }

    /**
     * Colors backgroundView rather than this layout, so the bar's own background is left as it
     * was.
     */
    public void setTitleBarBackground(@ColorInt int color) {
        backgroundView.setBackgroundColor(color);
    }

    /**
     * Text only, as with setRightText; the title view's visibility is not changed.
     */
    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }
}
