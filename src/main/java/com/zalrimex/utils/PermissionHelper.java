/*
 * Requests Android runtime permissions and fans the results out to callbacks. requestPermissions
 * hands the Activity to ActivityHelper.transform together with a callback object. That object's
 * onActivityCreated asks for the permissions, and its result handler finishes the activity,
 * notifies the per-call listener and then every globally attached CheckCallback2.
 * doWithPermissionChecked reports the permissions still missing. CommonCheckTipCallback2 turns a
 * first denial into a real request and a second denial into a dialog that leads to the app's
 * settings screen. One shared instance holds the current request code and the global listeners,
 * and one static dialog reference keeps at most one settings dialog alive.
 */
package com.zalrimex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.zalrimex.base.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 申请权限的帮助类
 */
public class PermissionHelper {

    /**
     * Receives the outcome of a request or a check. The denied array is whatever the reporting
     * method passes: every requested permission after a request, or only the missing ones after
     * doWithPermissionChecked.
     */
    public interface CheckCallback2 {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    /**
     * Adds start and end hooks around a request. requestPermissions calls onPermissionRequestStart
     * before asking, and onPermissionRequestEnd after the grant or deny callback. Grant and deny
     * do nothing here, so subclasses override only what they need.
     */
    public static abstract class RequestPermissionsListener implements CheckCallback2 {

        public abstract void onPermissionRequestStart();

        public abstract void onPermissionRequestEnd();

        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(String[] deniedPermissions) {
        }
    }

    public interface CheckTipCallback2 {
        /**
         * 已经授权
         */
        void onPermissionGranted();

        /**
         * 某一权限被用户关掉
         *
         * @param deniedPermissions 被用户关掉的权限
         */
        void onPermissionDenied(String[] deniedPermissions);

        /**
         * 权限被用户关闭一次需要弹框提示，后续不再提醒
         */
        void onUserOnceDenied(String[] deniedPermissions);
    }

    /**
     * Default flow for doWithPermissionCheckedAndRequest: missing permissions trigger one real
     * request, and a denial of that request shows the settings dialog. Subclasses supply only
     * onPermissionGranted.
     */
    public static abstract class CommonCheckTipCallback2 implements CheckTipCallback2 {
        /**
         * Set by doWithPermissionCheckedAndRequest. It is held weakly so a pending callback does
         * not keep the Activity alive; every use does nothing once the reference is cleared or was
         * never set.
         */
        WeakReference<Activity> activityWeakReference;

        /**
         * 权限被用户关闭一次需要弹框提示，后续不再提醒
         */
        @Override
        public void onUserOnceDenied(final String[] deniedPermissions) {
            if (activityWeakReference != null) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    // needFinish is false, so cancelling the dialog leaves the activity open.
                    showPermSetDialog(activity, false, deniedPermissions);
                }
            }
        }

        @Override
        public void onPermissionDenied(String[] deniedPermissions) {
            if (activityWeakReference == null) {
                return;
            }
            final Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            // Requests only the permissions found missing. A grant is forwarded to this callback's
            // own onPermissionGranted, and a denial goes to onUserOnceDenied.
            getInstance().requestPermissions(activity, deniedPermissions, new CheckCallback2() {
                @Override
                public void onPermissionGranted() {
                    CommonCheckTipCallback2.this.onPermissionGranted();
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions) {
                    onUserOnceDenied(deniedPermissions);
                }
            });
        }

    }

    /**
     * Code of the latest request. The result handler ignores any result whose code differs, and
     * each new request overwrites the value.
     */
    private int mRequestCode;
    /**
     * Global listeners added through attachPermissionCheckCallback. They see every request's
     * start, outcome and end, in addition to the per-call listener.
     */
    private TSimpleListener<CheckCallback2> mCheckCallback = new TSimpleListener<>();
    private static PermissionHelper sInst;
    /**
     * Static, so a single dialog reference is shared across all activities; showPermSetDialog
     * dismisses any dialog still referenced before building a new one.
     */
    private static AlertDialog mAlertDialog;

    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance.
     */
    public synchronized static PermissionHelper getInstance() {
        if (sInst == null) {
            sInst = new PermissionHelper();
        }
        return sInst;
    }

    private PermissionHelper() {
    }

    /**
     * 申请权限，不会检查权限是否已授权，直接申请。
     *
     * @param activity
     * @param permissions 权限
     */
    public void requestPermissions(final Activity activity, final String... permissions) {
        requestPermissions(activity, permissions, null);
    }

    public void requestPermissions(final Activity activity, final String[] permissions, final CheckCallback2 listener) {
        // Keeps the low 16 bits of the elapsed milliseconds so the code stays within the 16-bit
        // range allowed for request codes. For example, 123456789 ms (0x75BCD15) masks to 0xCD15,
        // which is 52501.
        mRequestCode = (int) SystemClock.elapsedRealtime();
        mRequestCode &= 0xFFFF;
        if (listener instanceof RequestPermissionsListener) {
            ((RequestPermissionsListener) listener).onPermissionRequestStart();
        }
        // Global listeners get the same start hook as the per-call listener, before the system is
        // asked.
        mCheckCallback.fireEvent(new TSimpleListener.ICallback<CheckCallback2>() {
            @Override
            public void onFireEvent(CheckCallback2 listener, Object... params) {
                if (listener instanceof RequestPermissionsListener) {
                    ((RequestPermissionsListener) listener).onPermissionRequestStart();
                }
            }
        });
        ActivityHelper.transform(activity, new ActivityHelper() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                //开始申请权限
                ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
            }

            @Override
            public void onRequestPermissionsResult(final Activity activity, int requestCode, final String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                // The activity is finished before the code check, so it closes even for a stale
                // result, which is then dropped without notifying anyone.
                activity.finish();
                if (requestCode != mRequestCode) {
                    return;
                }
                // Starts true only when there is at least one result, so an empty result from an
                // interrupted request counts as denied. After that, any entry that is not granted
                // turns it false.
                boolean permissionGranted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                        permissionGranted = false;
                    }
                }
                // Order of notification: the per-call listener gets its outcome and then its end
                // hook. The global listeners then get the outcome, followed in a separate pass by
                // their end hooks.
                if (listener != null) {
                    if (permissionGranted) {
                        listener.onPermissionGranted();
                    } else {
                        listener.onPermissionDenied(permissions);
                    }
                    //结束申请权限
                    if (listener instanceof RequestPermissionsListener) {
                        ((RequestPermissionsListener) listener).onPermissionRequestEnd();
                    }
                }
                //通知全局监听器
                if (permissionGranted) {
                    mCheckCallback.fireEvent(new TSimpleListener.ICallback<CheckCallback2>() {
                        @Override
                        public void onFireEvent(CheckCallback2 callback, Object... params) {
                            callback.onPermissionGranted();
                        }
                    });
                } else {
                    mCheckCallback.fireEvent(new TSimpleListener.ICallback<CheckCallback2>() {
                        @Override
                        public void onFireEvent(CheckCallback2 callback, Object... params) {
                            callback.onPermissionDenied(permissions);
                        }
                    });
                }
                //结束申请权限
                mCheckCallback.fireEvent(new TSimpleListener.ICallback<CheckCallback2>() {
                    @Override
                    public void onFireEvent(CheckCallback2 callback, Object... params) {
                        if (callback instanceof RequestPermissionsListener) {
                            ((RequestPermissionsListener) callback).onPermissionRequestEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * 附加权限检查的回调,{@link Activity#onRequestPermissionsResult}返回的结果，这里的回调都会被通知到
     */
    public void attachPermissionCheckCallback(CheckCallback2 callback) {
        // An attached listener receives every later request's start, outcome and end until it is
        // detached.
        mCheckCallback.attachListener(callback);
    }

    /**
     * 移除权限检查时附加的回调
     */
    public void detachPermissionCheckCallback(CheckCallback2 callback) {
        mCheckCallback.detachListener(callback);
    }

    /**
     * 打开自身的系统属性设置
     *
     * @param context
     */
    public static void startSelfDetailsSettings(Context context) {
        try {
            // Opens the system app-details screen for this package. setFlags replaces any other
            // flags with FLAG_ACTIVITY_NEW_DOCUMENT, and a failure to start is only printed.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 筛选出未授权的权限
     *
     * @param context
     * @param permissions 需要申请的权限
     * @return 没有授予的权限，全部已授权时返回null
     */
    public static String[] lackPermissions(Context context, String... permissions) {
        // Checks each permission in order and keeps the missing ones in that order. When nothing
        // is missing, including for empty input, it returns null rather than an empty array.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (lackPermission(context, permissions[i])) {
                list.add(permissions[i]);
            }
        }
        if (list.size() == 0) {
            return null;
        } else {
            return list.toArray(new String[list.size()]);
        }
    }

    public static boolean lackPermission(Context context, String permission) {
        // Anything other than PERMISSION_GRANTED counts as lacking.
        return PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, permission);
    }

    public static boolean needCheckPermission() {
        // Runtime permissions start at API 23 (M); below that they are granted at install time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void doWithPermissionCheckedAndRequest(Activity activity, String[] permissions, CommonCheckTipCallback2 checkTipCallback2) {
        // A null callback makes this a no-op. Otherwise the activity is stored so
        // CommonCheckTipCallback2 can request again or show the dialog later.
        if (checkTipCallback2 == null) return;
        checkTipCallback2.activityWeakReference = new WeakReference<>(activity);
        doWithPermissionChecked(activity, permissions, checkTipCallback2);
    }

    /**
     * 检查权限是否都有授权，结果通过回调返回，只要有一个没有授权就回调onPermissionDenied
     */
    public static void doWithPermissionChecked(Activity activity, String[] permissions, CheckTipCallback2 checkTipCallback2) {
        boolean isPermissionChecked = true;
        // Below API 23 everything is reported as granted without checking.
        if (needCheckPermission()) {
            String[] lacked = lackPermissions(activity, permissions);
            if (lacked != null && lacked.length != 0) {
                isPermissionChecked = false;
            }
        }
        if (isPermissionChecked) {
            checkTipCallback2.onPermissionGranted();
            return;
        }
        // The second check gives the callback the exact missing subset. For example, asking for
        // camera and audio with only camera granted reports just the audio permission.
        String[] permissionsDeny = lackPermissions(activity, permissions);
        if (permissionsDeny == null) {
            checkTipCallback2.onPermissionGranted();
        } else {
            checkTipCallback2.onPermissionDenied(permissionsDeny);
        }
    }

    /**
     * 没有权限弹框提示用户手动去设置权限
     * 统一一个提示框,显示了没有的权限
     *
     * @param permissions 需要申请的权限
     */
    public static void showPermSetDialog(final Activity activity, final boolean needFinish, String... permissions) {
        // A dialog still referenced here is dismissed first, so dialogs never stack.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // The message joins the readable names from getPermissionTip with an enumeration comma. A
        // permission without a mapped name adds an empty entry between separators.
        StringBuilder sb = new StringBuilder(String.format("为保证正常使用%s，需要获取以下权限：\n", AppUtil.getAppName(activity)));
        for (int i = 0; i < permissions.length; i++) {
            sb.append(getPermissionTip(activity, permissions[i]));
            if ((i + 1) < permissions.length) {
                sb.append("、");
            }
        }
        mAlertDialog = AlertDialog.newInstance(activity, "提示", sb, "取消", "去设置");
        mAlertDialog.show(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the static reference on either button keeps a later showPermSetDialog
                // from dismissing a dialog that is already closed.
                mAlertDialog = null;
                dialog.dismiss();
                if (which == 0) { // 取消
                    // needFinish lets a screen that cannot work without the permission close
                    // itself when the user cancels.
                    if (needFinish) {
                        activity.finish();
                    }
                } else if (which == 1) { // 去设置
                    startSelfDetailsSettings(activity);
                }
            }
        });
    }

    /**
     * Maps a few permission names to short readable labels for the dialog; an empty or unlisted
     * permission gives an empty string.
     */
    public static String getPermissionTip(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        String tip = "";
        if (Manifest.permission.CAMERA.equals(permission)) {
            tip = "相机";
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            tip = "存储";
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            tip = "录音";
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            tip = "位置";
        }
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            tip = "电话";
        }
        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            tip = "读取通讯录";
        }
        return tip;
    }
}
