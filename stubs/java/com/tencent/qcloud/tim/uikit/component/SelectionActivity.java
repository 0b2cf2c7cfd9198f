// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): a screen that lists choices under a title;
// tapping one hands its index to the listener it was started with and closes.
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.List;

public class SelectionActivity extends Activity {
    public interface OnResultReturnListener {
        void onReturn(Object result);
    }

    private static OnResultReturnListener resultListener;

    public static void startListSelection(Context context, Bundle bundle, OnResultReturnListener listener) {
        Intent intent = new Intent(context, SelectionActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        resultListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(TUIKitConstants.Selection.TITLE));
        title.setPadding(32, 32, 32, 32);
        root.addView(title);
        RadioGroup group = new RadioGroup(this);
        List<String> items = getIntent().getStringArrayListExtra(TUIKitConstants.Selection.LIST);
        int selected = getIntent().getIntExtra(TUIKitConstants.Selection.DEFAULT_SELECT_ITEM_INDEX, -1);
        for (int i = 0; items != null && i < items.size(); i++) {
            final int index = i;
            RadioButton item = new RadioButton(this);
            item.setText(items.get(i));
            group.addView(item);
            item.setChecked(i == selected);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultListener != null) {
                        resultListener.onReturn(index);
                    }
                    resultListener = null;
                    finish();
                }
            });
        }
        root.addView(group);
        setContentView(root);
    }
}
