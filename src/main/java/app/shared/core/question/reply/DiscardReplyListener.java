/*
 * Handles the button pressed in the dialog about discarding a reply, and can drop the saved answer
 * draft and leave the screen.
 */
package app.shared.core.question.reply;

import android.app.Activity;
import android.content.DialogInterface;

import app.common.PrefsRegistry;

import cn.garbevan.smartask.question.views.ReplyDrawerLayout;

public class DiscardReplyListener implements DialogInterface.OnClickListener {
    public final ReplyDrawerLayout drawer;
    public final Activity activity;

    public DiscardReplyListener(ReplyDrawerLayout drawer, Activity activity) {
        this.drawer = drawer;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button closes the dialog; only a button whose which value is 1 also discards the
        // draft and finishes.
        dialog.dismiss();
        if (which == 1) {
            if (drawer.question != null) {
                // The draft key is "answer_cache_" plus the question id; with no question there is
                // nothing to remove, but the screen still closes.
                PrefsRegistry.getPreferences().remove("answer_cache_" + drawer.question.questionId);
            }
            activity.finish();
        }
    }
}
