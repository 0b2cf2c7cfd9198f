/*
 * Dialog button listener that dismisses the dialog, then finishes the chat activity held by the
 * given permission-check callback, closing the chat after a refused check.
 */
package app.im.chat.ui;

import android.content.DialogInterface;

public class DismissAndFinishListener implements DialogInterface.OnClickListener {
    public final PrivateChatCheckCallback callback;

    public DismissAndFinishListener(PrivateChatCheckCallback privateChatCheckCallback) {
        this.callback = privateChatCheckCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.callback.activity.finish();
    }
}
