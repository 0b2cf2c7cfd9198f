/*
 * Click listener that forwards a confirm tap to the static onConfirmClick handler, passing the
 * group-creation activity it was built with.
 */
package group.create;

import android.view.View;

import cn.garbevan.im.menu.StartGroupChatActivity;

public class ConfirmClickListener implements View.OnClickListener {
    public final StartGroupChatActivity activity;
    public ConfirmClickListener(StartGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StartGroupChatActivity.onConfirmClick(activity);
    }
}
