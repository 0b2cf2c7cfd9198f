/*
 * Listener built for each permission request. A grant runs the request's action through onCancel.
 * A denial shows a dialog naming the missing permissions, with buttons leading to the app settings
 * page.
 */
package app.common2;

import android.app.Activity;
import android.text.TextUtils;

import app.base.BaseDialog;
import app.common2.PermissionHelper.PermissionListener;
import app.common2.PermissionHelper.PermissionRequest;
import com.zalrimex.views.AlertDialog;

public class PermissionDialogCallback implements PermissionListener {
  public final PermissionRequest request;

  public PermissionDialogCallback(PermissionRequest request) {
    this.request = request;
  }

  @Override
  public void onGranted() {
    // PermissionRequest.onCancel calls onGranted, so this runs the request's granted action.
    request.onCancel();
  }

  @Override
  public void onDenied(String[] permissions) {
    // 提示用户必须授权
    Activity activity2 = request.activityRef != null ? request.activityRef.get() : null;
    // The activity is held weakly; if it is gone, no dialog is shown.
    if (activity2 == null) return;

    // 关闭之前的对话框
    BaseDialog previousDialog = PermissionHelper.dialog;
    // Only one permission dialog is tracked in PermissionHelper.dialog, so an older one is
    // dismissed first.
    if (previousDialog != null) {
      previousDialog.dismissSafely();
      PermissionHelper.dialog = null;
    }

    // 弹出对话框
    StringBuilder errorMsg = new StringBuilder(String.format("为保证正常使用%s，需要获取以下权限：\n", AppInfoUtil.getAppName(activity2)));
    for (int i = 0; i < permissions.length; i++) {
      String permission = permissions[i];
      String error = "";
      if (!TextUtils.isEmpty(permission)) {
        if ("android.permission.CAMERA".equals(permission)) {
          error = "相机";
        } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
          error = "存储";
        } else if ("android.permission.RECORD_AUDIO".equals(permission)) {
          error = "录音";
        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
          error = "位置";
        } else if ("android.permission.READ_PHONE_STATE".equals(permission)) {
          error = "电话";
        } else if ("android.permission.READ_CONTACTS".equals(permission)) {
          error = "读取通讯录";
        }
      }
      // Unknown or empty permissions add an empty label but still get a separator, e.g. [CAMERA,
      // X, RECORD_AUDIO] gives the camera label, two separators, then the audio label.
      errorMsg.append(error);
      if (i + 1 < permissions.length) errorMsg.append("、");
    }

    PermissionHelper.dialog = AlertDialog.createDialogWithButtons(activity2, "提示", errorMsg,
        "取消", "去设置");
    // false means choosing cancel leaves the activity open.
    PermissionHelper.dialog.show(new SettingsDialogListener(false, activity2));
  }
}
