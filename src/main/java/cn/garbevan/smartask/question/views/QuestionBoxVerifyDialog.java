/*
 * Shows an alert explaining real-name questioning, with one button that only dismisses it; context
 * must be set before show.
 */
package cn.garbevan.smartask.question.views;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrimex.views.AlertDialog;

/**
 * 开启实名提问时的说明
 */
public class QuestionBoxVerifyDialog {

    public interface VerifyCallback {
    }

    public Context context;
    public VerifyCallback callback;

    /**
     * Builds and shows a new AlertDialog on each call.
     */
    public void show() {
        AlertDialog.createDialogWithButtons(context, "实名提问",
                "开启后，提问者需要登录并验证手机号才能向你提问，匿名链接提问将被关闭。", "我知道了")
                .show(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
