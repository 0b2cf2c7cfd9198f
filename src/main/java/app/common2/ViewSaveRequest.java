package app.common2;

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
    e.w.t.a(view, path, callback);
  }
}
