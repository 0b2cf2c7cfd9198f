/*
 * Handles a permission request through a helper activity. When that activity is created,
 * permissions are requested with PermissionHelper's stored request code. On the result, the
 * activity is finished and the outcome is judged. The outcome is reported first to the per-request
 * callback, then to every listener in PermissionHelper's dispatcher.
 */
package app.common2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.common2.PermissionHelper.PermissionListener;
import app.common2.PermissionHelper.PermissionResultAdapter;

public class PermissionResultHandler extends PermissionActivityCallback {
  public final PermissionHelper permissionHelper;
  /**
   * Denied permissions to ask for, passed in by PermissionHelper.requestPermissions.
   */
  public final String[] permissions;
  public final PermissionListener permissionCallback;

  public PermissionResultHandler(PermissionHelper permissionHelper,
                          String[] permissions,
                          PermissionListener callback) {
    this.permissionHelper = permissionHelper;
    this.permissions = permissions;
    this.permissionCallback = callback;
  }

  @Override
  public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    // Finishing runs before the code check, so the helper activity closes even for a result from
    // another request.
    activity.finish();

    // A mismatched code means the result belongs to another request and is ignored.
    if (requestCode != permissionHelper.requestCode) return;

    // An empty result array counts as not granted; otherwise any non-granted entry clears the
    // flag.
    boolean allPermissionsGranted = grantResults.length > 0;
    for (int i = 0; i < permissions.length; i++){
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
        allPermissionsGranted = false;
      }
    }

    // 执行回调
    if(permissionCallback != null){
      if (allPermissionsGranted){
        permissionCallback.onGranted();
      } else {
        permissionCallback.onDenied(permissions);
      }

      if (permissionCallback instanceof PermissionHelper.PermissionResultAdapter) {
        ((PermissionHelper.PermissionResultAdapter)permissionCallback).onRequestFinished();
      }
    }

    // Listeners then get onGranted or onDenied, followed by onRequestFinished, mirroring the calls
    // made on the callback above.
    if (allPermissionsGranted) {
      // 回调事件，全部权限授权成功
      permissionHelper.listeners.dispatch(new HandlerDispatcher.Callback<PermissionListener>() {
        @Override public void callback(PermissionListener callback) {
          if (callback instanceof PermissionResultAdapter) {
            ((PermissionResultAdapter)callback).onGranted();
          }
        }
      });

    } else {
      // 回调事件，某些权限被拒绝
      permissionHelper.listeners.dispatch(new HandlerDispatcher.Callback<PermissionListener>() {
        @Override public void callback(PermissionListener callback) {
          if (callback instanceof PermissionResultAdapter) {
            ((PermissionResultAdapter)callback).onDenied(permissions);
          }
        }
      });
    }

    permissionHelper.listeners.dispatch(new HandlerDispatcher.Callback<PermissionListener>() {
      @Override public void callback(PermissionListener callback) {
        if (callback instanceof PermissionResultAdapter) {
          ((PermissionResultAdapter)callback).onRequestFinished();
        }
      }
    });
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Uses the shared request code set just before attach, which onPermissionsResult later
    // compares against.
    ActivityCompat.requestPermissions(activity, permissions, permissionHelper.requestCode);
  }
}
