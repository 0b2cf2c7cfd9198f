/*
 * Back-button listener for the chat title bar that finishes the activity hosting the chat layout.
 */
package imkit.modules.chat.layout;

import android.app.Activity;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/** The chat title bar's back button: closes the chat's screen. */
public class TitleBackClickListener implements View.OnClickListener {
    public final ChatLayout layout;

    public TitleBackClickListener(ChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // If the layout's context is not an Activity, e.g. a wrapped context, the tap does
        // nothing.
        if (layout.getContext() instanceof Activity) {
            ((Activity) layout.getContext()).finish();
        }
    }
}
