// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): a settings row; the views declared inside
// it (its name) come first, the content it is given shows at its end.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LineControllerView extends LinearLayout {
    private final TextView content;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        content = new TextView(context);
        content.setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getContent() {
        return content.getText().toString();
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
