// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the chat's title bar: a back button on the left and the title.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarLayout extends LinearLayout {
    private final TextView leftGroup;
    private final TextView middleTitle;

    public TitleBarLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        leftGroup = new TextView(context);
        leftGroup.setText("返回");
        leftGroup.setPadding(24, 24, 24, 24);
        leftGroup.setVisibility(GONE);
        addView(leftGroup);
        middleTitle = new TextView(context);
        middleTitle.setGravity(Gravity.CENTER);
        addView(middleTitle, new LayoutParams(0, -2, 1));
    }

    public View getLeftGroup() {
        return leftGroup;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }
}
