/*
 * Message dialog built by static factories that set the context, title, message and a two-slot
 * button array; the second slot is null for a one-button dialog. When the view is created, an
 * empty title or message is hidden, and each button shows only if its text is non-empty, with a
 * left, right or single background chosen by whether the other button is present. A click passes
 * the button's index, stored as its tag, to handleButtonClick and dismisses the dialog when that
 * returns false. show stores the listener before showing the dialog.
 */
package com.zalrimex.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrimex.base.R;

import app.base.BaseDialog;

/**
 * Message dialog with a title and one or two buttons; the buttons are reported to the click
 * listener as which = 0 (first) and 1 (second). Without a listener a button just closes it.
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {
    public CharSequence title;
    public CharSequence message;
    public CharSequence[] buttons;
    /**
     * 0 keeps the layout's color; any other value is applied to both buttons.
     */
    public int buttonTextColor;

    public static AlertDialog createDialogWithButtons(Context context, CharSequence title, CharSequence message, CharSequence button0) {
        return createDialogWithButtons(context, title, message, button0, null);
    }

    public static AlertDialog createDialogWithButtons(Context context, CharSequence title, CharSequence message,
                                                      CharSequence button0, CharSequence button1) {
        AlertDialog dialog = new AlertDialog();
        dialog.mContext = context;
        dialog.title = title;
        dialog.message = message;
        // There are always two slots, so onViewCreated can read buttons[1] even for a single
        // button.
        dialog.buttons = new CharSequence[]{button0, button1};
        return dialog;
    }

    public static AlertDialog createDialog(Context context, CharSequence message) {
        // The empty title makes the message take the heading style.
        return createDialogWithButtons(context, "", message, "取消", "确定");
    }

    public static AlertDialog createDialog(Context context, CharSequence message, CharSequence title) {
        return createDialogWithButtons(context, title, message, "取消", "确定");
    }

    public void show(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
        showDialog();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouch(canceledOnTouchOutside);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_alert;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.alert_title);
        TextView contentView = view.findViewById(R.id.alert_content);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(message);
        contentView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // with no title the message takes the heading style
        if (TextUtils.isEmpty(title)) {
            contentView.setTextColor(Color.parseColor("#000000"));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        TextView first = view.findViewById(R.id.cancel);
        TextView second = view.findViewById(R.id.other1);
        View separator = view.findViewById(R.id.cancel_sep);
        // e.g. the four-argument factory leaves slot 1 null, so only the first button shows, with
        // the single-button background, and the separator is hidden.
        boolean hasFirst = !TextUtils.isEmpty(buttons[0]);
        boolean hasSecond = !TextUtils.isEmpty(buttons[1]);
        setupButton(first, 0, hasFirst, hasSecond ? R.drawable.dialog_left_button_selector : R.drawable.dialog_single_button_selector);
        setupButton(second, 1, hasSecond, hasFirst ? R.drawable.dialog_right_button_selector : R.drawable.dialog_single_button_selector);
        // The separator shows only between two visible buttons.
        separator.setVisibility(hasFirst && hasSecond ? View.VISIBLE : View.GONE);
    }

    public final void setupButton(TextView button, int which, boolean visible, int background) {
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setText(buttons[which]);
        // The index is stored as the tag so one onClick handler serves both buttons.
        button.setTag(which);
        button.setBackgroundResource(background);
        button.setOnClickListener(this);
        if (buttonTextColor != 0) {
            button.setTextColor(buttonTextColor);
        }
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in setupButton; a false result falls back to closing the
        // dialog.
        if (!handleButtonClick((int) v.getTag())) {
            dismissSafely();
        }
    }
}
