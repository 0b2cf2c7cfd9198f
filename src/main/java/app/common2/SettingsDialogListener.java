/*
 * Click handler for the permission dialog. It clears PermissionHelper.dialog and dismisses the
 * dialog. On button 0 it finishes the activity if asked to; on button 1 it opens this app's system
 * details settings.
 */
package app.common2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class SettingsDialogListener implements android.content.DialogInterface.OnClickListener {
  public final boolean finishOnCancel;
  public final Activity activity;

  public SettingsDialogListener(boolean finishOnCancel, Activity activity) {
    this.finishOnCancel = finishOnCancel;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    PermissionHelper.dialog = null;

    dialog.dismiss();
    if (which == 0) {
      if(finishOnCancel) activity.finish();
    } else {
      if(which == 1){
        final Activity context = activity;
        try {
          // A failure to start the settings screen is logged, not thrown.
          context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:" + context.getPackageName())).setFlags(524288));
        } catch (Exception e) {
          Logger.error(e);
        }
      }
    }
  }
}
