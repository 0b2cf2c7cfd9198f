/*
 * Keeps the switch listener that opened the verify dialog, so the dialog's callback can reach that
 * listener and, through it, the activity.
 */
package cn.garbevan.smartask.question;

import cn.garbevan.smartask.question.views.QuestionBoxVerifyDialog;

public class H5VerifyDialogCallback implements QuestionBoxVerifyDialog.VerifyCallback {
    public final H5VerifySwitchListener switchListener;

    public H5VerifyDialogCallback(H5VerifySwitchListener switchListener) {
        this.switchListener = switchListener;
    }
}
