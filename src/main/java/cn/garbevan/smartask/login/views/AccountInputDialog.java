/*
 * Dialog that reads a bind code, adds a popi prefix chosen by type and passes the result to
 * AccountBindHelper.checkKeyword. type is set by show before attachContext and picks both the
 * title and the prefix: 1 means account, and any other value is treated like 2.
 */
package cn.garbevan.smartask.login.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseDialog;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.AccountBindHelper;

/**
 * 输入绑定码: type 1 帐号绑定码, 2 问题绑定码
 */
public class AccountInputDialog extends BaseDialog {

    public int type;

    public static void show(Context context, int type) {
        AccountInputDialog dialog = new AccountInputDialog();
        dialog.type = type;
        dialog.attachContext(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_account_input;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText input = view.findViewById(R.id.input);
        ((TextView) view.findViewById(R.id.tv_title)).setText(type == 1 ? "输入帐号绑定码" : "输入问题绑定码");
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed; a blank entry returns early and leaves the dialog open.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Codes already starting with "popi" pass unchanged; others get "popia" for type 1
                // or "popiq" otherwise, e.g. "x7k2" with type 2 becomes "popiqx7k2".
                if (!text.startsWith("popi")) {
                    text = (type == 1 ? "popia" : "popiq") + text;
                }
                AccountBindHelper.checkKeyword(getActivity(), text); // the dialog's own context shows no dialog
                // The dialog is dismissed once the check has been handed off, not when the check
                // returns a result.
                dismissSafely();
            }
        });
    }
}
