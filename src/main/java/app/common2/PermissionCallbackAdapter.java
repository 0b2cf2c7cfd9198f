/*
 * Dispatcher callback used when a permission request begins. It calls onRequestStarted on
 * listeners that are PermissionResultAdapter instances and skips the others; the constructor
 * argument is unused.
 */
package app.common2;

import app.common2.PermissionHelper.PermissionListener;
import app.common2.PermissionHelper.PermissionResultAdapter;

public class PermissionCallbackAdapter implements HandlerDispatcher.Callback<PermissionListener> {
  public PermissionCallbackAdapter(PermissionHelper paramPermissions) {}
  @Override
  public void callback(PermissionListener callback) {
    if ((callback instanceof PermissionResultAdapter)) {
      ((PermissionResultAdapter)callback).onRequestStarted();
    }
  }
}
