/*
 * Click listener that finishes the group-creation activity it was given, closing that screen.
 */
package group.create;

import android.view.View;

import cn.garbevan.im.menu.StartGroupChatActivity;

public class FinishClickListener implements View.OnClickListener {
    public final StartGroupChatActivity activity;
    public FinishClickListener(StartGroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
