/*
 * Bottom sheet built by newInstance from a list of action strings; the title, cancel row and
 * listener are set before it is shown. onViewCreated adds one centered row of fixed height per
 * action, hides the title when it is empty and shows the cancel row according to showCancel.
 * onStart then stretches the window to full width at the bottom with a slide animation style. A
 * row click dismisses the sheet first and then reports its position and text, while the cancel row
 * reports onCancel first and then dismisses.
 */
package com.zalrimex.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrimex.base.R;

import app.base.BaseDialog;

import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per action and an optional cancel row.
 * A row reports its position and text to the listener and closes the sheet.
 */
public class BaseSheetDialog extends BaseDialog {

    public interface ActionListener {
        void onActionClick(int position, String text);

        /**
         * Empty by default, so callers only have to implement onActionClick.
         */
        default void onCancel() {
        }
    }

    /**
     * Abstract with no members: a subclass still has to implement onActionClick and inherits the
     * empty onCancel.
     */
    public static abstract class EmptyActionListener implements ActionListener {
    }

    public List<String> actions;
    public ActionListener listener;
    public String title;
    public boolean showCancel;

    public static BaseSheetDialog newInstance(Context context, List<String> actions) {
        BaseSheetDialog dialog = new BaseSheetDialog();
        dialog.mContext = context;
        dialog.actions = actions;
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_sheet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.sheet_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        LinearLayout container = view.findViewById(R.id.sheet_actions);
        // The 52dp row height converted to pixels.
        int rowHeight = (int) (52 * getResources().getDisplayMetrics().density);
        // A null list adds no rows instead of failing.
        for (int i = 0; actions != null && i < actions.size(); i++) {
            // Copied into finals for the click listener; e.g. the third row reports position 2
            // along with its own text.
            final int position = i;
            final String text = actions.get(i);
            TextView row = new TextView(view.getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setBackgroundResource(R.drawable.dialog_mid_button_selector);
            row.setText(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSafely();
                    // The listener field is read at click time, so a listener set after the view
                    // was built still gets the call.
                    if (listener != null) {
                        listener.onActionClick(position, text);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            // Leaves a one-pixel gap above every row except the first.
            params.topMargin = i == 0 ? 0 : 1;
            container.addView(row, params);
        }

        View cancel = view.findViewById(R.id.sheet_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel2();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can return null, and in that case the window is left unchanged.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Set in onStart, when the dialog window exists: full width, with the height wrapping
            // the rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogAnimation);
        }
    }

    /**
     * The cancel row: tells the listener and closes the sheet.
     */
    public void onCancel2() {
        // The listener is told before dismissing, which is the reverse of the order for row
        // clicks.
        if (listener != null) {
            listener.onCancel();
        }
        dismissSafely();
    }
}
