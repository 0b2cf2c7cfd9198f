/*
 * attach registers the callback through runOnNextActivity, so it runs once on the next
 * TrampolineActivity, which also relays its onRequestPermissionsResult here.
 */
package app.common2;

import android.app.Activity;

/**
 * 在中转页上申请权限的回调; 中转页把申请结果交给 onPermissionsResult.
 */
public abstract class PermissionActivityCallback extends ActivityCallback {

    public static void attach(Activity activity, PermissionActivityCallback callback) {
        runOnNextActivity(activity, callback);
    }

    public abstract void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
