/*
 * Permission request whose granted action hands the view, path and callback to
 * AppUtils.saveViewBitmap, replacing the default onGranted chain.
 */
package app.common2;

import common.util.AppUtils;

import android.view.View;

public final class ViewSaveRequest extends PermissionHelper.PermissionRequest {
  public final View view;
  public final String path;
  public final SaveResultCallback callback;

  public ViewSaveRequest(View view, String path, SaveResultCallback callback) {
    this.view = view;
    this.path = path;
    this.callback = callback;
  }

  @Override
  public void onCancel() {
    AppUtils.saveViewBitmap(view, path, callback);
  }
}
