/*
 * Four-digit code input made of an invisible EditText that fills the view, with a row of four
 * digit cells drawn over it. The EditText takes the keystrokes, limited to numbers and 4
 * characters. CodeTextWatcher receives this view, which gives it digitViews and listener. Taps on
 * the row and focus requests on the view are both sent to the EditText.
 */
package cn.garbevan.smartask.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.account.view.CodeTextWatcher;

/**
 * 4 位验证码输入框: 隐藏的 EditText 加 4 个数字格
 */
public class CodeEditText extends FrameLayout {

    public interface OnTextInputListener {
        void onTextInput(String text);
    }

    public EditText editText;
    public List<TextView> digitViews = new ArrayList<>();
    public List<View> digitBackgrounds = new ArrayList<>();
    public OnTextInputListener listener;

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // Alpha 0 keeps the field focusable and typeable while only the digit cells are seen.
        editText.setAlpha(0f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 4; i++) {
            TextView digit = new TextView(context);
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(24);
            digit.setBackgroundColor(Color.LTGRAY);
            digit.setAlpha(0.5f);
            // Width 0 with weight 1 splits the row into four equal cells; the margins are in
            // pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(8, 0, 8, 0);
            row.addView(digit, lp);
            digitViews.add(digit);
            digitBackgrounds.add(digit);
        }
        // Added after the EditText, so the row is drawn on top of it.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The row covers the field, so taps land on the row and must move focus to the hidden
        // EditText for typing to reach it.
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
            }
        });
        editText.addTextChangedListener(new CodeTextWatcher(this));
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return editText.requestFocus(direction, previouslyFocusedRect);
    }
}
