/*
 * Static helpers shared across the app, grouped by concern: toasts that move to the main thread,
 * Uri query parsing, Gson conversion, EventBus registration guards, activity launching, clipboard
 * and settings access, weighted text truncation and time formatting, layout-param changes, bitmap
 * capture and QR generation, sharing, and the question and topic option menus. Many methods catch
 * exceptions, log them through Logger and return null, false or a default, so callers check the
 * return value rather than catch. The capture methods draw on the calling thread and leave file
 * writing to Threads.runInBackground. Reverse geocoding goes the other way, from a background
 * thread back to the main one.
 */
package common.util;

import app.common.PrefsRegistry;
import app.main.core.ThirdPartyLoginInfo;
import cn.garbevan.smartask.login.AccountBindHelper;
import cn.garbevan.smartask.login.LoginActivity;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.zalrimex.views.ShapeBackground;

import app.common2.AppContext;
import app.common2.AppInfoUtil;
import app.common2.BitmapSaver;
import app.common2.PermissionHelper;
import app.common2.RecyclerViewSaveRequest;
import app.common2.SaveResultCallback;
import app.common2.ViewBitmapSaver;
import app.common2.ViewSaveRequest;
import app.common2.GsonFactory;
import app.common2.Logger;
import app.db.UserRemark;
import app.router.Router;
import app.task.Threads;
import cn.garbevan.smartask.dbean.PopiDatabase;
import cn.garbevan.smartask.question.beans.Question;

/**
 * 应用通用工具: 提示, 统计, 页面跳转, JSON, 事件, 时间格式, 视图尺寸.
 */
public class AppUtils {
    /** 统计上报使用的应用 Context */
    public static Context appContext;
    /**
     * Set by detectRom from Build.MANUFACTURER; stays null until detectRom has run.
     */
    public static String romName;
    /**
     * Set by detectRom from Build.DISPLAY, with the same fallback rule as romName.
     */
    public static String romVersion;
    /**
     * Held softly, so the garbage collector may clear it under memory pressure and get() can
     * return null.
     */
    public static SoftReference<RecyclerView.RecycledViewPool> recyclerPoolRef;

    // ---------------- Toast ----------------

    public static void showToast(CharSequence msg) {
        showToast(AppContext.get(), msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence msg) {
        showToast(AppContext.get(), msg, Toast.LENGTH_LONG);
    }

    /**
     * Null contexts and null or empty text are dropped silently. Off the main thread the toast is
     * posted through Threads.runOnMain, because a Toast has to be shown from a thread with a
     * Looper, here the main one.
     */
    public static void showToast(final Context context, final CharSequence msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastNow(context, msg, duration);
        } else {
            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    showToastNow(context, msg, duration);
                }
            });
        }
    }

    /**
     * Has no thread check of its own; showToast is the entry point that moves the call to the main
     * thread first.
     */
    public static void showToastNow(Context context, CharSequence msg, int duration) {
        makeToast(context, msg, duration).show();
    }

    /**
     * Built on the application context, so the toast keeps no reference to an Activity passed in
     * by the caller.
     */
    public static Toast makeToast(Context context, CharSequence msg, int duration) {
        return Toast.makeText(context.getApplicationContext(), msg, duration);
    }

    // ---------------- 统计 ----------------

    /** 自定义事件统计: 统计服务不可用, 只记日志 */
    public static void trackCustomEvent(String event, String key, String value) {
        Logger.d("Stat", event + " " + key + "=" + value);
    }

    // ---------------- Uri ----------------

    public static String getQueryParam(Uri uri, String key, String def) {
        // Opaque Uris such as mailto:x have no query part, and getQueryParameter throws
        // UnsupportedOperationException on them, so they return def before that call.
        if (uri == null || uri.isOpaque()) {
            return def;
        }
        String value = uri.getQueryParameter(key);
        return value == null ? def : value;
    }

    public static int getQueryInt(Uri uri, String key, int def) {
        String value = getQueryParam(uri, key, null);
        if (value == null) {
            return def;
        }
        try {
            // The value is trimmed before parsing: " 12 " gives 12, while "12a", "" or a number
            // above Integer.MAX_VALUE all give def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getPathOrEmpty(Uri uri) {
        // Never returns null: a null Uri, or a Uri without a path, gives "".
        String path = uri == null ? null : uri.getPath();
        return path == null ? "" : path;
    }

    /** 裁剪结果 Uri 对应的文件路径 */
    public static String getPathOrNull(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    public static Uri getFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /** 文本是 popi:// 或 http 链接时交给路由处理 */
    public static boolean handleSchemeUrl(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String s = text.trim();
        if (s.startsWith("popi://")) { // the app's own scheme; web links go on to the search screen's own checks
            return Router.route(s);
        }
        return false;
    }

    /** 剪贴板里的 popi 文本: 绑定码交给 AccountBindHelper, 其余的链接交给路由 */
    public static boolean checkKeywordOrRoute(Context context, String url) {
        // Short-circuit order matters: Router.route runs only when checkKeyword returns false, so
        // text taken as a bind code is never also routed.
        return AccountBindHelper.checkKeyword(context, url) || Router.route(url);
    }

    // ---------------- JSON ----------------

    public static String toJson(Object o) {
        // A null object gives null, not the JSON text "null".
        if (o == null) {
            return null;
        }
        try {
            // Serialization errors are logged and also give null, so a null result means either
            // null input or a failure.
            return GsonFactory.getGson().toJson(o);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // The cast to Type selects the overload below; without it, this call would resolve to this
        // same method.
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) {
        // Null or empty text returns null without calling Gson; malformed JSON or a type mismatch
        // is logged and also returns null.
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GsonFactory.getGson().fromJson(json, type);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    // ---------------- EventBus ----------------

    public static void postBaseEvent(Object event) {
        // Posts on the calling thread to the default bus; the thread on which each subscriber
        // receives the event follows that subscriber's ThreadMode.
        EventBus.getDefault().post(event);
    }

    public static void ensureEventRegistered(Object subscriber) {
        // EventBus throws when the same subscriber registers a second time, so the check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /** 已注册的订阅者注销; 否则作为事件发出 */
    public static void unregisterOrPost(Object o) {
        if (EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().unregister(o);
        } else {
            EventBus.getDefault().post(o);
        }
    }

    public static void unregisterEvent(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    // ---------------- 页面跳转 ----------------

    public static void startAnimatedActivity(Context context, Intent intent) {
        // Returns quietly on null input, and unlike startActivitySafely it does not report whether
        // the launch happened.
        if (context == null || intent == null) {
            return;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. The flag is added to the caller's own Intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            // The slide transition has to follow startActivity to apply to this launch, and only
            // an Activity has overridePendingTransition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(com.zalrimex.base.R.anim.anim_slide_in_right,
                        com.zalrimex.base.R.anim.anim_slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            // Only a missing target activity is caught here; any other runtime exception reaches
            // the caller.
            Logger.logException(e);
        }
    }

    public static void startActivity(Context context, Class<?> cls) {
        if (context == null) {
            return;
        }
        // The Intent is explicit and targets cls inside this app.
        startAnimatedActivity(context, new Intent(context, cls));
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivitySafely(context, intent, null);
    }

    public static boolean startActivitySafely(Context context, Intent intent, Bundle options) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            // Applies the same NEW_TASK rule as startAnimatedActivity, but with no slide
            // animation. Any exception, such as a SecurityException, is logged and becomes false.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent, options);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent, Bundle options, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            // No NEW_TASK flag is added, since Android returns RESULT_CANCELED at once for a
            // start-for-result launched with that flag.
            activity.startActivityForResult(intent, requestCode, options);
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public static Activity getActivity(Context context) {
        return AppContext.getActivity(context);
    }

    // ---------------- 系统 ----------------

    public static void detectRom(String def) {
        // Null or empty Build fields fall back to def: for example, detectRom("unknown") on a
        // device with a blank Build.DISPLAY leaves romVersion as "unknown".
        romName = TextUtils.isEmpty(Build.MANUFACTURER) ? def : Build.MANUFACTURER;
        romVersion = TextUtils.isEmpty(Build.DISPLAY) ? def : Build.DISPLAY;
    }

    /** 1 深色, 2 浅色, 其它跟随系统 */
    /** 0 off, 1 on, 2 follow the system; the choice is kept for the next start. */
    public static void setDarkMode(int mode) {
        // The raw int is stored, not the AppCompat constant it maps to.
        PrefsRegistry.getSettings().putInt("setting_dark_mode", mode);
        // Mapping: 1 becomes MODE_NIGHT_YES, 2 becomes MODE_NIGHT_FOLLOW_SYSTEM, and every other
        // value, such as 0 or 3, becomes MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(mode == 1 ? AppCompatDelegate.MODE_NIGHT_YES
                : mode == 2 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Opens the login screen; a third-party login result is handed to it to finish the login. */
    public static void openLoginPage(ThirdPartyLoginInfo info) {
        Context context = AppContext.get();
        Intent intent = new Intent(context, LoginActivity.class);
        // A null info opens a plain login page with no third_party_info extra.
        if (info != null) {
            intent.putExtra("third_party_info", info);
        }
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the stack and closes the
        // screens above it. It hands this Intent to that instance instead of stacking a second
        // login page. NEW_TASK is needed because the start goes through the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return AppInfoUtil.isPackageInstalled(context, pkg);
    }

    public static void copyToClipboard(String text) {
        // Uses the application context, so no screen is needed. A missing clipboard service leaves
        // the clipboard unchanged without an error.
        ClipboardManager cm = (ClipboardManager) AppContext.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static CharSequence getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no clip or the clip has no items. The first item's getText
        // can itself return null, for example when that item holds only a Uri.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        return cm.getPrimaryClip().getItemAt(0).getText();
    }

    /** 用户的备注名, 没有时为 "" */
    public static String getRemark(String userId) {
        // Null or empty ids skip the database. The lookup itself runs on whatever thread calls
        // this method.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        UserRemark item = PopiDatabase.getInstance(AppContext.get()).getDao().get(userId);
        // A missing row and a row with a null remark both give "", so callers can test the result
        // with isEmpty alone.
        return item == null || item.remark == null ? "" : item.remark;
    }

    public static Drawable createBackgroundDrawable(Context context, AttributeSet attrs) {
        return ShapeBackground.get(context, attrs);
    }

    /**
     * Looks the method up with getMethod, using the runtime class of each argument, so only public
     * methods, including inherited ones, are found. For a static method the target may be null.
     */
    public static Object invokeMethod(Class<?> cls, Object target, String name, Object[] args) {
        try {
            // A null args array or a null element fails inside the try and returns null. So do a
            // lookup failure and an exception thrown by the invoked method. A null result
            // therefore cannot be told apart from a method that returns null or void.
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i].getClass();
            }
            Method m = cls.getMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static Drawable getDrawableSafe(Context context, int resId) {
        try {
            // Any failure, such as an unknown resource id, is logged and returns null instead of
            // throwing Resources.NotFoundException.
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static int parseIntOrZero(String s) {
        try {
            // Null, blank or non-numeric input and values outside int range all give 0; " 7 "
            // gives 7.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------- 文本与时间 ----------------

    /**
     * 按权重截断: 中文字符算 cnWeight, 其它算 enWeight, 超过 max 时截断并加 suffix.
     */
    public static String truncateText(String text, int max, int cnWeight, int enWeight, String suffix) {
        if (text == null) {
            // Null text gives "", not null.
            return "";
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only the basic CJK block U+4E00 to U+9FA5 counts as Chinese. Digits, Latin letters,
            // punctuation and each half of a surrogate pair all take enWeight.
            count += (c >= 0x4e00 && c <= 0x9fa5) ? cnWeight : enWeight;
            if (count > max) {
                // The cut is made at the first character that pushes the sum past max, and that
                // character is dropped. Example: with max 4, cnWeight 2, enWeight 1 and suffix
                // "...", "ab中文" sums 1, 2, 4, 6 and returns "ab中...". A sum exactly equal to max
                // is kept, and the suffix does not count against max.
                return text.substring(0, i) + (suffix == null ? "" : suffix);
            }
        }
        // Text whose sum never passes max comes back unchanged, without the suffix.
        return text;
    }

    /** 按权重计数: 中文字符算 cnWeight, 其它算 enWeight */
    public static int countWeighted(String text, int cnWeight, int enWeight) {
        // Uses the same weighting as truncateText, so with non-negative weights truncateText cuts
        // exactly when this count is above max. Example: "a中" with weights 2 and 1 counts 3.
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            count += (c >= 0x4e00 && c <= 0x9fa5) ? cnWeight : enWeight;
        }
        return count;
    }

    /** 刚刚 / N分钟前 / N小时前 / 日期 */
    public static String formatTimeAgo(Context context, long ms) {
        // A time in the future gives a negative diff, so it also shows as 刚刚.
        long diff = System.currentTimeMillis() - ms;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division rounds down: 150000 ms ago gives 2分钟前, and 59 minutes 59 seconds
            // gives 59分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            // The same rounding applies to hours: 7199999 ms ago gives 1小时前.
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Times 24 hours or more in the past show only the calendar date, in the device's default
        // time zone.
        return formatDate(ms);
    }

    public static String formatRelativeTime(Context context, long ms) {
        return formatTimeAgo(context, ms);
    }

    public static String formatDateTime(long ms) {
        // A new SimpleDateFormat is made on each call, because instances of that class must not be
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    public static String formatFullTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    /** 日期: yyyy年MM月dd日 */
    public static String formatChineseDate(Context context, long ms) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(ms));
    }

    // ---------------- 视图 ----------------

    public static void setMargins2(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            // Setting the params back is what requests a new layout; changing the fields alone
            // does not.
            view.setLayoutParams(lp);
        }
    }

    public static void setTopMargin(View view, int top) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Follows the same rules as setMargins2, but leaves the other three margins as they were.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view without params gets plain LayoutParams, which carry no margins, so
            // setMargins2 and setTopMargin will then do nothing on that view.
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void removeFromParent(View view) {
        // A null view, or a view whose parent is not a ViewGroup (including a detached view), is
        // ignored.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---------------- 图片 ----------------

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (bitmap == null || file == null) {
            // Null input returns false without recycling the bitmap, even when recycle is true.
            return false;
        }
        OutputStream os = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // Missing parent folders are created first. If mkdirs fails, the failure shows up
                // as the FileOutputStream exception below.
                dir.mkdirs();
            }
            os = new FileOutputStream(file);
            // The result is compress's own success flag; lossless formats such as PNG ignore
            // quality.
            return bitmap.compress(format, quality, os);
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            // Recycling runs in finally, so when recycle is true the bitmap is unusable
            // afterwards, whether or not the write succeeded.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /** 申请存储权限后把视图 (列表为全部内容) 存为图片 */
    public static void captureView(View view, String name, SaveResultCallback callback) {
        Activity activity = getActivity(view.getContext());
        PermissionHelper.PermissionRequest request = view instanceof RecyclerView
                ? new RecyclerViewSaveRequest((RecyclerView) view, name, callback)
                : new ViewSaveRequest(view, name, callback);
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
    }

    public static void saveViewBitmap(View view, String name, SaveResultCallback callback) {
        if (view instanceof RecyclerView) {
            // The whole list is rendered by drawList here, on the calling thread; only the
            // encoding and the file writing run in the background.
            Threads.runInBackground(new BitmapSaver(name, drawList((RecyclerView) view), callback));
            return;
        }
        // Each side is at least 1 because createBitmap throws on zero. A view that has not been
        // laid out yet is therefore saved as a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Drawing happens before the hand-off, so the saved bitmap is a snapshot taken at call
        // time.
        view.draw(new Canvas(bitmap));
        Threads.runInBackground(new ViewBitmapSaver(name, bitmap, callback));
    }

    /** 把列表的全部项依次画到一张图上 */
    public static Bitmap drawList(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int width = Math.max(list.getWidth(), 1);
        List<View> items = new ArrayList<>();
        int height = 0;
        // Every adapter item gets a fresh ViewHolder that is bound directly, without regard to
        // what is on screen, so items scrolled out of view are included. A null adapter gives no
        // items.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View item = holder.itemView;
            // Each item is measured at exactly the list's width with unconstrained height, so it
            // takes its natural height. It is then laid out at the top left.
            item.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.layout(0, 0, width, item.getMeasuredHeight());
            items.add(item);
            // The total height is the sum of item heights: three items of 100, 250 and 100 px make
            // a bitmap 450 px high.
            height += item.getMeasuredHeight();
        }
        // An empty list still gives a bitmap 1 px high, since createBitmap rejects a height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent parts of the items from coming out transparent in the
        // image.
        canvas.drawColor(Color.WHITE);
        for (View item : items) {
            item.draw(canvas);
            // After drawing each item the canvas moves down by that item's height, stacking the
            // items from top to bottom. Layout has set getHeight to the measured height.
            canvas.translate(0, item.getHeight());
        }
        return bitmap;
    }

    /** 生成二维码图片: 纠错级别 ecLevel (L/M/Q/H), 边距 margin 格, 中间可放 logo, background 不为空时画在码下面 */
    public static Bitmap createQrCode(String text, int size, String ecLevel, int margin, int foreground, int backgroundColor,
                                      Bitmap logo, int logoSize, Bitmap background) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Any ecLevel other than L, M, Q or H makes valueOf throw. So do null or empty text
            // and a non-positive size. Each failure is logged and returns null.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(ecLevel));
            hints.put(EncodeHintType.MARGIN, margin);
            // The matrix is already scaled to size by size, so each pixel reads one matrix cell.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // With a background image, the light cells are transparent so the image shows
                    // through; without one, they take backgroundColor.
                    pixels[y * size + x] = matrix.get(x, y) ? foreground
                            : background != null ? Color.TRANSPARENT : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Layers are drawn in order: the scaled background first, then the code, then the logo
            // on top.
            if (background != null) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(background, size, size, true), 0, 0, null);
            }
            Bitmap codeLayer = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(codeLayer, 0, 0, null);
            if (logo != null && logoSize > 0) {
                // The logo is centred: size 400 and logoSize 80 give an offset of 160 on both
                // axes.
                int offset = (size - logoSize) / 2;
                canvas.drawBitmap(Bitmap.createScaledBitmap(logo, logoSize, logoSize, true), offset, offset, null);
            }
            return bitmap;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** 分享图片: 给定包名与页面时直接发给该应用, 否则弹出选择 */
    public static void shareImages(Context context, String path, String text, String pkg, String activityClass) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Both pkg and activityClass have to be non-empty to target an app directly. If that
        // target cannot be started, startActivitySafely only logs the failure.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(activityClass)) {
            intent.setClassName(pkg, activityClass);
            startActivitySafely(context, intent);
        } else {
            // Otherwise the system chooser opens, titled 分享到.
            startActivitySafely(context, Intent.createChooser(intent, "分享到"));
        }
    }

    /** 分享到平台: ShareData (channel 链接, linkUrl 缩略图地址, imageUrl 纯文本, qrImage 缩略图) 交给 ShareHelper.share */
    public static void shareToPlatform(Context context, int platform, app.share.ShareData data, cn.garbevan.smartask.share.ShareHelper.OnShareResultCallback callback) {
        cn.garbevan.smartask.share.ShareParams params = new cn.garbevan.smartask.share.ShareParams();
        params.targetUrl = data.channel;
        params.title = data.title;
        params.description = data.description;
        params.imageUrl = data.linkUrl;
        params.thumbData = data.qrImage;
        // otherContent prefers imageUrl. Failing that, it joins title and channel with a space:
        // title "T" with channel "u" gives "T u", a null title gives "u", and both null give "".
        params.otherContent = !TextUtils.isEmpty(data.imageUrl) ? data.imageUrl
                : (data.title == null ? "" : data.title + " ") + (data.channel == null ? "" : data.channel);
        cn.garbevan.smartask.share.ShareHelper.share(context, platform, params, callback);
    }

    /** The question's "more" sheet (share; answerer: forbid / delete; asker: delete; others: report). */
    public static void showQuestionMenu(View anchor, Question q, String from) {
        question.actions.ActionSheet.show(anchor, q, from);
    }

    /** The topic's options popup (share; owner: top / visibility / delete; others: report). */
    public static void showTopicMenu(View anchor, cn.garbevan.smartask.topic.beans.Topic topic, String from) {
        app.topic.adapter.TopicOptionsDialog dialog = new app.topic.adapter.TopicOptionsDialog(anchor.getContext());
        app.topic.adapter.TopicDeleteAction action = new app.topic.adapter.TopicDeleteAction(anchor, topic, from);
        // A topic with no user counts as not the current user's, so its menu shows report instead
        // of the owner options.
        boolean mine = topic.user != null && app.account.AccountManager.instance.isCurrentUser(topic.user.userId);
        // All the option listeners share the same dialog and the same TopicDeleteAction.
        dialog.findView(cn.garbevan.smartask.R.id.option_share).setOnClickListener(new app.topic.adapter.ShareClickListener(dialog, action));
        android.widget.TextView recommend = dialog.findView(cn.garbevan.smartask.R.id.option_recommend);
        // The label follows the topic's current pinned state.
        recommend.setText(topic.isRecommend() ? "取消置顶" : "置顶");
        recommend.setOnClickListener(new app.topic.adapter.RecommendClickListener(dialog, action));
        dialog.findView(cn.garbevan.smartask.R.id.option_privilege).setOnClickListener(new app.topic.adapter.PrivilegeClickListener(dialog, action));
        dialog.findView(cn.garbevan.smartask.R.id.option_delete).setOnClickListener(new app.topic.adapter.TopicDeleteClickListener(dialog, action));
        dialog.findView(cn.garbevan.smartask.R.id.option_report).setOnClickListener(new app.topic.adapter.ReportClickListener(dialog, action));
        // The owner rows and the report row exclude each other. Owners see recommend, privilege
        // and delete; everyone else sees only report. Share keeps its layout visibility in both
        // cases.
        recommend.setVisibility(mine ? View.VISIBLE : View.GONE);
        dialog.findView(cn.garbevan.smartask.R.id.option_privilege).setVisibility(mine ? View.VISIBLE : View.GONE);
        dialog.findView(cn.garbevan.smartask.R.id.option_delete).setVisibility(mine ? View.VISIBLE : View.GONE);
        dialog.findView(cn.garbevan.smartask.R.id.option_report).setVisibility(mine ? View.GONE : View.VISIBLE);
        // Shown at the top right of the anchor, with no offset.
        dialog.showAtAnchor(anchor, android.view.Gravity.TOP | android.view.Gravity.RIGHT, 0, 0);
    }

    /** 问答不存在 (已删除) 时提示并返回 false */
    public static boolean checkQuestionAllowed(Context context, Question question) {
        // An empty questionId counts as deleted, the same as a null question.
        if (question == null || TextUtils.isEmpty(question.questionId)) {
            showToast(context, "该问答已被删除", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /** 把坐标解析成城市 (Geocoder, 工作线程), 在主线程交给发布页的 LocationReceiver */
    public static void reverseGeocodeLocal(final Activity activity, final android.location.Location location,
                                           final app.common2.OnLocationCallback callback) {
        // Geocoder.getFromLocation blocks while it looks up the address, so it runs off the main
        // thread.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                String city = "";
                try {
                    java.util.List<android.location.Address> list = new android.location.Geocoder(activity, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        android.location.Address a = list.get(0);
                        // City choice: the locality first, otherwise the admin area, otherwise "".
                        city = a.getLocality() != null ? a.getLocality() : (a.getAdminArea() != null ? a.getAdminArea() : "");
                    }
                } catch (Exception e) {
                    // Any failure, such as an IOException from the lookup, leaves city as ""; the
                    // coordinates are still delivered.
                    Logger.logError(e);
                }
                final app.common2.LocationInfo info = new app.common2.LocationInfo(city, location.getLatitude(), location.getLongitude());
                // The result is handed back on the main thread.
                Threads.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback drops the result; a non-null one is cast to
                        // TopicPublishActivity.LocationReceiver before delivery.
                        if (callback != null) {
                            ((cn.garbevan.smartask.topic.TopicPublishActivity.LocationReceiver) callback).onLocationReceived(info);
                        }
                    }
                });
            }
        });
    }
}
