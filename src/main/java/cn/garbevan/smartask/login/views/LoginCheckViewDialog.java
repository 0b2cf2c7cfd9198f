/*
 * Human-check dialog whose OK button closes it and reports success to callback. Callers set
 * context and callback, then call showDialog, which copies context into mContext before the base
 * class shows the dialog.
 */
package cn.garbevan.smartask.login.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseDialog;
import app.core.main.account.LoginChecker;
import cn.garbevan.smartask.R;

/**
 * 人机校验弹窗. The captcha SDK is not available here: a single "验证" button passes the check.
 */
public class LoginCheckViewDialog extends BaseDialog {

    public Context context;
    public LoginChecker.Callback callback;

    @Override
    public void showDialog() {
        mContext = context;
        super.showDialog();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_login_check;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is dismissed before the callback runs; with a null callback, OK only closes
        // it.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
                if (callback != null) {
                    callback.onResult(true, "");
                }
            }
        });
    }
}
