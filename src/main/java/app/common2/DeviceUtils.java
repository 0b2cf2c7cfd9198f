/*
 * Collects device facts for the app: display density and sizes, status and navigation bar heights,
 * whether the navigation bar is showing, whether memory is low, and a per-device identifier
 * string. Most values are computed once and kept in public static fields. In those fields zero, -1
 * or null means the value has not been computed yet, so later calls return the cached value
 * without asking the system again. When a system lookup yields nothing, sizes fall back to fixed
 * dp amounts converted by dpToPx. Several helpers read the application context from AppContext
 * instead of taking one as a parameter.
 */
package app.common2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备工具类.
 */
public class DeviceUtils {

    /**
     * Cached display metrics from the application resources. It stays null if the lookup threw,
     * and in that case dpToPx uses a density of 3.
     */
    public static DisplayMetrics displayMetrics;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static int navigationBarHeight;
    public static long lastCheckTime = -1L;

    /**
     * Converts dp to pixels and rounds to the nearest pixel. With density 2.75, 10 dp gives
     * 10*2.75+0.5 = 28.0, which casts to 28. If metrics are unavailable the density is taken as 3,
     * so 10 dp becomes 30.
     */
    public static int dpToPx(int dp) {
        float density = getDisplayMetrics(AppContext.getContext()) == null ? 3 : getDisplayMetrics(AppContext.getContext()).density;
        return (int) (dp * density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context c) {
        if (displayMetrics == null) {
            try {
                // Uses the application context, so the cached metrics are not tied to an Activity.
                // An exception leaves the field null, and the next call tries again.
                displayMetrics = c.getApplicationContext().getResources().getDisplayMetrics();
            } catch (Exception e) {
            }
        }
        return displayMetrics;
    }

    public static int getStatusBarHeight() {
        // Zero marks the height as not yet read. The value comes from the platform's internal
        // status_bar_height dimension, which is reached by reflection because it is not a public
        // resource.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // If reflection failed or the dimension was zero, 28 dp is used, so callers still get a
        // nonzero estimate.
        if (statusBarHeight == 0) {
            statusBarHeight = dpToPx(28);
        }
        return statusBarHeight;
    }

    /**
     * The width is cached on the first call, and every later call returns that first value.
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = getDisplayMetrics(AppContext.getContext()).widthPixels;
        }
        return screenWidth;
    }

    public static int getNavigationBarHeight() {
        // A value of zero or below triggers a lookup of the public android navigation_bar_height
        // dimension by name. The message is logged whatever value comes back.
        if (navigationBarHeight <= 0) {
            Resources resources = AppContext.getContext().getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(id);
            Logger.log(null, "navigationBarHeight from resources");
        }
        // A value still at zero or below after the lookup means the resource gave nothing usable,
        // so 42 dp is used instead.
        if (navigationBarHeight <= 0) {
            Logger.log(null, "navigationBarHeight from default");
            navigationBarHeight = DeviceUtils.dpToPx(42);
        }
        return navigationBarHeight;
    }

    /**
     * 底部虚拟按键是否正在显示.
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static boolean isNavigationBarVisible(@NonNull Window window) {
        if (window == null) {
            return false;
        }
        boolean show = false;
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The hide-navigation flag counts if it is set in either the window's requested
            // visibility or the decor view's effective system UI visibility.
            int vi1 = params.systemUiVisibility;
            int vi2 = decorView.getWindowSystemUiVisibility();
            int invisible = vi1 | vi2;
            // The bar is treated as shown only when navigation is not hidden and the window draws
            // system bar backgrounds. In every other case show stays false.
            if ((invisible & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
                || (params.flags & 0x80000000) == 0) { // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                show = false;
            } else {
                show = true;
            }
        }

        // 通过反射读取 DecorView 记录的 insets
        View decorView = window.getDecorView();
        // The decor view records the last system insets in private fields. Each field is read in
        // its own try block, so a missing field leaves only that inset at 0 and the others are
        // still read.
        Class<?> decorViewClz = decorView.getClass();
        int bottomInset = 0;
        try {
            Field ldsf = decorViewClz.getDeclaredField("mLastBottomInset");
            ldsf.setAccessible(true);
            bottomInset = ldsf.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int rightInset = 0;
        try {
            Field ldsf = decorViewClz.getDeclaredField("mLastRightInset");
            ldsf.setAccessible(true);
            rightInset = ldsf.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int leftInset = 0;
        try {
            Field ldsf = decorViewClz.getDeclaredField("mLastLeftInset");
            ldsf.setAccessible(true);
            leftInset = ldsf.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 底部 inset 为0时改用右侧或左侧的 inset
        if (bottomInset == 0 && rightInset > 0) {
            bottomInset = rightInset;
        } else if (bottomInset == 0 && leftInset > 0) {
            bottomInset = leftInset;
        }
        // Both conditions are required: the flags must say the bar shows and a recorded inset must
        // be positive. For example, show true with all insets 0 gives false.
        boolean visible = show && bottomInset > 0;
        Logger.log(null, "navigationbar show = " + visible);
        return visible;
    }

    /**
     * Cached answer for isLowRamDevice: -1 means unknown, 1 means low memory, 0 means not low.
     */
    public static int state = -1;
    /**
     * 是否是低内存设备.
     */
    public static boolean isLowRamDevice(Context context) {
        if (state == -1) {
            // A null context returns false without caching, so a later call that passes a context
            // still evaluates.
            if (context == null) return false;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // getLargeMemoryClass is in megabytes. Any device whose large-heap limit is under
                // 512 MB is classed as low memory, even when the platform does not flag it.
                if (am.isLowRamDevice() || am.getLargeMemoryClass() < 512) {
                    state = 1;
                } else {
                    state = 0;
                }
            } else {
                // Without an ActivityManager the device is assumed not to be low on memory, and
                // that answer is cached.
                state = 0;
            }
        }
        return state == 1;
    }

    /**
     * deviceUuid is filled only by the random fallback at the end of getDeviceId2, and after that
     * every call returns it. deviceId caches the telephony device ID across calls.
     */
    public static String deviceUuid;
    public static String deviceId;

    /**
     * 获取设备唯一标识ID.
     *
     * @return 设备唯一标识
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId2(Context context) {

        if (!TextUtils.isEmpty(deviceUuid)) {
            return deviceUuid;
        }

        StringBuilder sb = new StringBuilder();

        // 获取IMEI号
        if (deviceId == null) {
            // If reading the ID throws, empty text is stored so later calls skip the read. A null
            // result leaves the field null, and the read is retried on the next call.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();// 获取智能设备唯一编号
            } catch (Exception e) {
                deviceId = "";
            }
        }
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "";
        }
        String serial;
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            serial = "";
        }
        String uniqueId;
        try {
            // Builds a digit string from a fixed prefix plus the last decimal digit of the length
            // of each of eight Build fields. For example, a BRAND of "google" adds 6.
            StringBuilder buf = new StringBuilder();
            buf.append("3883756");
            buf.append(Build.BOARD.length() % 10);
            buf.append(Build.BRAND.length() % 10);
            buf.append(Build.DEVICE.length() % 10);
            buf.append(Build.HARDWARE.length() % 10);
            buf.append(Build.ID.length() % 10);
            buf.append(Build.MODEL.length() % 10);
            buf.append(Build.PRODUCT.length() % 10);
            buf.append(Build.SERIAL.length() % 10);
            //使用硬件信息拼凑出来的15位号码
            uniqueId = new UUID(buf.toString().hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            uniqueId = "";
        }
        // The UUID holds the digit string's hash in its high bits and the serial's hash in its low
        // bits. Removing the hyphens leaves 32 hex characters, or empty text if any Build read
        // threw.
        uniqueId = uniqueId.replace("-", "");

        // Each non-empty part is appended with a | after it, so the digest input reads
        // deviceId|androidId|serial|uniqueId, and absent parts are simply skipped.
        if (deviceId != null && deviceId.length() > 0) {
            sb.append(deviceId).append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            sb.append(androidId).append("|");
        }
        if (serial != null && serial.length() > 0) {
            sb.append(serial).append("|");
        }
        if (uniqueId != null && uniqueId.length() > 0) {
            sb.append(uniqueId);
        }
        if (sb.length() > 0) {
            try {
                String string = sb.toString();
                byte[] md5Data;
                try {
                    // The digest is SHA-1, which gives 20 bytes and a 40-character upper-case hex
                    // string despite the md5 names. If no digest is available the byte array is
                    // empty, the hex string is empty, and the random fallback below runs.
                    MessageDigest digester = MessageDigest.getInstance("SHA1");
                    digester.reset();
                    digester.update(string.getBytes("UTF-8"));
                    md5Data = digester.digest();
                } catch (Exception e) {
                    md5Data = "".getBytes();
                }

                StringBuilder re_md5 = new StringBuilder();
                for (int i = 0; i < md5Data.length; i++) {
                    // Each byte is masked to 0..255 and single-digit values are padded, so 0x0A
                    // becomes "0a" and then "0A" after upper-casing.
                    String hex = Integer.toHexString(0xFF & md5Data[i]);
                    if (hex.length() == 1) {
                        re_md5.append("0");
                    }
                    re_md5.append(hex);
                }
                String md5 = re_md5.toString().toUpperCase(Locale.getDefault());
                if (md5 != null && md5.length() > 0) {
                    // The hashed result is not stored in deviceUuid, so every call that reaches
                    // this point recomputes it from the current readings.
                    return md5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when nothing could be hashed. The random 32-character hex value is cached
        // in deviceUuid, so the identifier stays fixed for the rest of the process.
        return deviceUuid = UUID.randomUUID().toString().replace("-", "");
    }

    public static String[] huaweiModels = {"hwH60", "hwPE", "hwH30", "hwHol", "hwG750", "hw7D", "hwChe2"};
}
