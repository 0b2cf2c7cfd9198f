package app.common2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.zalrimex.views.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Helper class to request the user for permissions and handle the request result.
 *
 */
 public class PermissionHelper {
  /**
   * A listener to receive the requested permission result.
   *
   */
  public interface PermissionListener {
    /**On receiving the requested permissions are granted.
     */
    void onGranted();

    /**On receiving that the requested permissions are denied.
     *
     * @param permissions the denied permission list
     */
    void onDenied(String[] permissions);
  }

  public static abstract class PermissionResultAdapter implements PermissionListener {
    @Override public void onGranted() {
      // empty
    }
    @Override public void onDenied(String[] permissions) {
      // empty
    }

    /**
     * On calling requestPermissions
     */
    abstract public void onRequestStarted();

    /**Called on requestPermissions all granted or
     * at least one of permissions denied. */
    abstract public void onRequestFinished();
  }

  public int requestCode;

  public HandlerDispatcher<PermissionListener> listeners = new HandlerDispatcher<>();

  public static PermissionHelper instance;
  public static AlertDialog dialog;

  /**
   * Call the static method to instantiate the single class instance.
   */
  public static synchronized PermissionHelper getInstance() {
    if (instance == null) {
      instance = new PermissionHelper();
    }
    return instance;
  }

  /**
   * Get list of permissions denied.
   * @param context the context
   * @param permissions the permissions to check
   * @return the denied permissions, or null if none is denied
   */
  public static String[] getDeniedPermissions(Context context, String...permissions){
    ArrayList<String> requestList = new ArrayList<String>();
    for (int i = 0; i < permissions.length; i++) {
      if(isPermissionDenied(context, permissions[i])) {
        requestList.add(permissions[i]);
      }
    }
    if (requestList.size() == 0) return null;

    return requestList.toArray(new String[requestList.size()]);
  }

  /**
   * Check if a single permission is not granted.
   * @param permission the permission
   * @return return true if the permission is denied. granted return false.
   */
  public static boolean isPermissionDenied(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
  }

  public static boolean hasPermission(androidx.fragment.app.FragmentActivity activity, String permission) {
    return !isPermissionDenied(activity, permission);
  }

  public static void requestPermissions(Activity activity, String[] permissions,
      PermissionRequest request) {
    if (request == null) return ;
    request.activityRef = new WeakReference<>(activity);

    String[] permissionsDenied;
    boolean allPermissionsGranted
        = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
          || (permissionsDenied = PermissionHelper.getDeniedPermissions(activity, permissions)) == null
          || permissionsDenied.length == 0);

    if (allPermissionsGranted) {
      request.onCancel();
      return;
    }

    // 请求获取权限
    permissionsDenied = PermissionHelper.getDeniedPermissions(activity, permissions);
    if (permissionsDenied == null) {
      // 获取权限成功
      request.onCancel();
      return;
    }

    WeakReference<Activity> activityRef = request.activityRef;
    Activity activity2 = activityRef != null ? activityRef.get() : null;
    if (activity2 != null) {
      // 请求获取权限
      PermissionHelper permissionHelper = PermissionHelper.getInstance();
      PermissionListener callback = new PermissionDialogCallback(request);

      // 生成请求码
      permissionHelper.requestCode = ((int) SystemClock.elapsedRealtime()) & 0xffff;

      if (callback instanceof PermissionResultAdapter) {
        ((PermissionResultAdapter)callback).onRequestStarted();
      }

      // 回调事件，权限请求开始
      permissionHelper.listeners.dispatch(new PermissionCallbackAdapter(permissionHelper));
      PermissionActivityCallback.attach(activity2, new PermissionResultHandler(permissionHelper, permissionsDenied, callback));
    }
  }

  public static abstract class PermissionRequest implements PermissionCancelListener {
    public WeakReference<Activity> activityRef;

    /** Called once the permissions are granted: the screens write onGranted(), the older ones onPermissionGranted(). */
    @Override public void onCancel() {
      onGranted();
    }

    public void onGranted() {
      onPermissionGranted();
    }

    public void onPermissionGranted() {
    }
  }

  public interface PermissionCancelListener {
    void onCancel();
  }
}
