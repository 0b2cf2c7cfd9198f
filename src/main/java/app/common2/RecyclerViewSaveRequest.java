/*
 * Permission request whose granted action passes the RecyclerView, path and callback to
 * AppUtils.saveViewBitmap. Overriding onCancel bypasses the onGranted and onPermissionGranted
 * chain.
 */
package app.common2;

import common.util.AppUtils;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewSaveRequest extends PermissionHelper.PermissionRequest {
  public final RecyclerView view;
  public final String path;
  public final SaveResultCallback callback;

  public RecyclerViewSaveRequest(RecyclerView view, String path, SaveResultCallback callback) {
    this.view = view;
    this.path = path;
    this.callback = callback;
  }

  @Override
  public void onCancel() {
    AppUtils.saveViewBitmap(view, path, callback);
  }
}
