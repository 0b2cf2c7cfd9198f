/*
 * Sends the share data to whichever platform the user picks in the share dialog.
 */
package app.share;

import android.content.Context;

import cn.garbevan.smartask.share.ShareOptionDialog;
import common.util.AppUtils;

/** Shares the data to the platform picked in the share sheet. */
public class ShareOptionListener implements ShareOptionDialog.OptionSelectedListener {
    public final Context context;
    public final ShareData data;
    public final ShareExtra extra;

    public ShareOptionListener(Context context, ShareData data, ShareExtra extra) {
        this.context = context;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void onOptionSelected(int action) {
        // The action id from the dialog and the share data go to AppUtils.shareToPlatform, which
        // does the platform-specific work; the last argument is null.
        AppUtils.shareToPlatform(context, action, data, null);
    }
}
