/*
 * Dialog that shows the nickname and avatar of the account about to be bound and asks for
 * confirmation. show fills userInfo and listener before attachContext, because onViewCreated reads
 * both. OK calls the listener and then dismisses, while close only dismisses.
 */
package cn.garbevan.smartask.login.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseDialog;
import app.imageloader.ImageLoader;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SimpleUserInfo;

/**
 * 合并帐号前确认旧帐号
 */
public class AccountBindDialog extends BaseDialog {

    public SimpleUserInfo userInfo;
    public OnAccountConfirmListener listener;

    public static void show(Context context, SimpleUserInfo userInfo, OnAccountConfirmListener listener) {
        AccountBindDialog dialog = new AccountBindDialog();
        dialog.userInfo = userInfo;
        dialog.listener = listener;
        dialog.attachContext(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_account_bind;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a user there is nothing to show, so the dialog closes before any button is
        // wired.
        if (userInfo == null) {
            dismissSafely();
            return;
        }
        ((TextView) view.findViewById(R.id.tv_owner)).setText(userInfo.nickName);
        ImageLoader.load(view.findViewById(R.id.iv_head), userInfo.avatar);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still lets OK close the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissSafely();
            }
        });
    }
}
