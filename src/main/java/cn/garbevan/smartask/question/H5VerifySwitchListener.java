/*
 * Watches the verify switch on the question box edit screen and opens a verify dialog when the
 * switch turns on.
 */
package cn.garbevan.smartask.question;

import android.content.Context;

import cn.garbevan.smartask.question.views.QuestionBoxVerifyDialog;

import com.zalrimex.views.SwitchButton;

public class H5VerifySwitchListener implements SwitchButton.CheckStateListener {

    public final QuestionBoxEditActivity activity;

    public H5VerifySwitchListener(QuestionBoxEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckStateChanged(SwitchButton view, boolean checked) {
        // Turning the switch off opens nothing, and the dialog's callback keeps a reference back
        // to this listener and its activity.
        if (checked) {
            Context context = view.getContext();
            QuestionBoxVerifyDialog dialog = new QuestionBoxVerifyDialog();
            dialog.context = context;
            dialog.callback = new H5VerifyDialogCallback(this);
            dialog.show();
        }
    }
}
