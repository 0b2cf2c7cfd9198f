/*
 * Text view that takes its background from ShapeBackground when the layout attributes give one. It
 * offers two ways to make text bold: fake bold over the whole paint, or a bold span over one
 * range.
 */
package com.zalrimex.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose background can be given by the CompatTextView attributes (see ShapeBackground).
 */
public class CompatTextView extends AppCompatTextView {

    public CompatTextView(Context context) {
        this(context, null);
    }

    public CompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = ShapeBackground.get(context, attrs);
        if (background != null) {
            setBackground(background);
        }
    }

    public void setTextBold(boolean bold) {
        // Fake bold changes only the paint, so invalidate is needed to redraw with it.
        getPaint().setFakeBoldText(bold);
        invalidate();
    }

    /**
     * Shows text with the part from start to end in bold.
     */
    public void setTextBold(CharSequence text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // An invalid range shows the text unstyled; "Hello world" with 0 and 5 bolds "Hello".
        if (start >= 0 && end <= text.length() && start < end) {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
    }
}
