/*
 * Builds a badge entirely in code: a rounded filled background, small white centered text and side
 * padding. The badge stays hidden until setUnreadNum gets a positive count, and any count above 99
 * is shown as the text 99+.
 */
package cn.garbevan.smartask.reddot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 红点: 数量为 0 时隐藏, 否则显示数量 (超过 99 显示 99+).
 */
public class UnreadTagView extends AppCompatTextView {

    public UnreadTagView(Context context) {
        this(context, null);
    }

    public UnreadTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF3B30"));
        // The 8dp corner radius is converted to pixels for the current screen density.
        bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        // Starts hidden, so nothing shows until a count is set.
        setVisibility(GONE);
    }

    public void setUnreadNum(int num) {
        // Zero and negative counts both hide the badge; the old text is kept but is not visible.
        if (num <= 0) {
            setVisibility(GONE);
            return;
        }
        // For example, 150 shows as 99+ and 7 shows as 7.
        setText(num > 99 ? "99+" : String.valueOf(num));
        setVisibility(VISIBLE);
    }
}
