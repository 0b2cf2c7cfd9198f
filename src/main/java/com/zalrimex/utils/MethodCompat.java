/*
 * Provides static helpers that choose between newer Android APIs and older fallbacks, often
 * reflection on private fields or classes, based on Build.VERSION.SDK_INT. They cover view
 * backgrounds, drawable, color and text-spacing lookups, activity liveness and orientation, the
 * overlay permission check, and launching activities with a fixed slide-in and slide-out
 * animation. Most helpers swallow failures and return a default value (null, 0, portrait, false)
 * instead of throwing.
 */
package com.zalrimex.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.zalrimex.base.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MethodCompat {

	/**
	 * Created lazily from the first caller's resources and then shared by every later caller.
	 */
	private static Drawable NullDrawable;

	public static void setBackgroundBitmap(View view, Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
		setBackgroundDrawable(view, drawable);
	}

	public static void setBackgroundDrawable(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public static Drawable getNullDrawable(Context context) {
		if (NullDrawable == null) {
			// The bitmap is null, so this drawable draws nothing; it can serve as an empty
			// background or image.
			NullDrawable = new BitmapDrawable(context.getResources(), (Bitmap) null);
		}
		return NullDrawable;
	}

	public static Drawable getDrawable(Context context, String name) {
		try {
			Class<?> clazz = Class.forName(context.getPackageName() + ".R$drawable");
			// The id is read reflectively from the app's generated R$drawable class, with 0 as the
			// default. A missing name therefore yields null through the id check below, and any
			// reflection failure also returns null.
			int id = ReflectHelper.getFieldValue(clazz, null, name, 0);
			return getDrawable(context, id);
		} catch (Throwable ignored){
		}
		return null;
	}

	public static Drawable getDrawable(View view, int id) {
		return getDrawable(view.getResources(), id);
	}

	public static Drawable getDrawable(Context context, int id) {
		return getDrawable(context.getResources(), id);
	}

	public static Drawable getDrawable(Resources resources, int id) {
		// Ids of zero or less are treated as "no resource" and return null without a lookup.
		if (id <= 0) {
			return null;
		}

		try {
			return resources.getDrawable(id);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The themed two-argument lookup is tried only after the single-argument call has thrown,
		// and only on API 21 or higher; otherwise the result is null.
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				return resources.getDrawable(id, null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	public static int getColor(View view, int id) {
		return getColor(view.getResources(), id);
	}

	public static int getColor(Context context, int id) {
		return getColor(context.getResources(), id);
	}

	public static int getColor(Resources resources, int id) {
		int color;
		// On API 23 and above the themed overload is called with a null theme. Unlike the drawable
		// lookup, a missing id is not caught and will throw.
		if (Build.VERSION.SDK_INT >= 23) {
			color = resources.getColor(id, null);
		} else {
			color = resources.getColor(id);
		}
		return color;
	}

	public static ColorStateList getColorStateList(View view, int id) {
		return getColorStateList(view.getResources(), id);
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		return getColorStateList(context.getResources(), id);
	}

	public static ColorStateList getColorStateList(Resources resources, int id) {
		ColorStateList color;
		if (Build.VERSION.SDK_INT >= 23) {
			color = resources.getColorStateList(id, null);
		} else {
			color = resources.getColorStateList(id);
		}
		return color;
	}

	public static boolean isDestroyed(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17){
			if (activity.isDestroyed()) {
				return true;
			}
		}
		// Below API 17 only the later checks apply. An activity that is finishing, has no window,
		// or whose window is inactive all count as destroyed.
		if (activity.isFinishing()) {
			return true;
		}

		Window window = activity.getWindow();
		if (window == null) {
			return true;
		}
		if (!window.isActive()) {
			return true;
		}
		return false;
	}

	public static float getLineSpacingMultiplier(TextView textView) {
		float mspace = 1.0f;
		if (textView != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				mspace = textView.getLineSpacingMultiplier();
			} else {
				// Below API 16 the private field is read reflectively, with the same 1.0 default
				// that a null view returns.
				mspace = (Float) ReflectHelper.getFieldValue(textView, "mSpacingMult", 1.0f);
			}
		}
		return mspace;
	}

	public static float getLineSpacingExtra(TextView textView) {
		float mspace = 0.0f;
		if (textView != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				mspace = textView.getLineSpacingExtra();
			} else {
				mspace = (Float) ReflectHelper.getFieldValue(textView, "mSpacingAdd", 0.0f);
			}
		}
		return mspace;
	}

	public static boolean getIncludeFontPadding(TextView textView) {
		boolean include = true;
		if (textView != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				include = textView.getIncludeFontPadding();
			} else {
				include = ReflectHelper.getFieldValue(textView, "mIncludePad", true);
			}
		}
		return include;
	}

	/**
	 * 是否允许 overlays
	 * @return true 当前应用能绘制 window
	 */
	public static boolean canDrawOverlays(Context context) {
		boolean canDrawOverlays;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			canDrawOverlays = Settings.canDrawOverlays(context);
		} else {
			// 23 以下通过 AppOps 检查
			canDrawOverlays = checkOp(context, 24) == AppOpsManager.MODE_ALLOWED;
		}
		return canDrawOverlays;
	}

	/**
	 * 检测 ops
	 * @param ops 24 是否允许 overlays
	 * @return 0 允许
	 */
	public static int checkOp(Context context, int ops) {
		int result = 0;

		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
				// The hidden checkOp(int, int, String) is invoked reflectively with the calling
				// uid and this package. Any failure leaves result at 0, the same value as
				// "allowed".
				Method method = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
				if (method != null) {
					Object obj = method.invoke(appOps, ops, Binder.getCallingUid(), context.getPackageName());
					result = Integer.parseInt(obj.toString());
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		return result;
	}

	public static int getResourceIdentifier(Context context, String type, String name) {
		return getResourceIdentifier(context, context.getApplicationInfo().packageName, type, name);
	}

	public static int getResourceIdentifier(Context context, String packageName, String type, String name) {
		// 一些原生 app 的资源通过 resources.getIdentifier 无法获取
		int ret = context.getResources().getIdentifier(name, type, packageName);
		if (ret <= 0) {
			// Framework resources missing from getIdentifier are looked up in
			// com.android.internal's R classes instead of the public "android" package.
			if ("android".equals(packageName)) {
				packageName = "com.android.internal";
			}
			try {
				Class<?> cls = Class.forName(packageName + ".R$" + type);
				Field field =cls.getDeclaredField(name);
				field.setAccessible(true);
				// This reads a static int field from the R$type class. If the class or field is
				// missing, the failure is printed and 0 or less is returned.
				ret = (int) field.get(null);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 转换 Context 到 Activity
	 * @return null 非 Activity 类型
	 */
	public static Activity context2Activity(Context context){
		if (context instanceof Activity){
			return (Activity) context;
		}
		// Only one wrapper level is unwrapped; a context wrapped twice around an activity returns
		// null.
		if (context instanceof ContextWrapper){
			context = ((ContextWrapper) context).getBaseContext();
			if (context instanceof Activity){
				return (Activity) context;
			}
		}
		return null;
	}

	public static boolean isActivityTintMode(Activity activity) {
		if (activity == null) {
			return false;
		}

		boolean tintMode = false;
		tintMode = isWindowTintMode(activity.getWindow());

		return tintMode;
	}

	public static boolean isWindowTintMode(Window window) {
		if (window == null) {
			return false;
		}

		boolean tintMode = false;

		if (!tintMode && Build.VERSION.SDK_INT >= 19) {
			View content = window.findViewById(android.R.id.content);
			if (content != null) {
				// A view's bottom equals its height only when its top is 0. The window counts as
				// tint mode when the content view starts at the very top, for example under a
				// translucent status bar.
				tintMode = (content.getBottom() == content.getHeight());
			}
		}

		return tintMode;
	}

	public static void removeFromParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		// Views whose parent is not a ViewGroup, or that have no parent, are left untouched.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	public static void setImageAlpha(ImageView iv, int alpha) {
		if (iv == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 16) {
			iv.setImageAlpha(alpha);
		} else {
			// Before API 16 the int alpha (0 to 255) is applied through ImageView's older
			// setAlpha(int).
			iv.setAlpha(alpha);
		}
	}

	public static int getOrientation(Activity activity) {
		if (activity != null) {
			int requested = activity.getRequestedOrientation();
			// Only these two requested values map to landscape. Every other value, including
			// unspecified and sensor landscape, reports portrait.
			if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
					requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				return Configuration.ORIENTATION_LANDSCAPE;
			}
		}

		return Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getOrientation(Context context) {
		if (context != null) {
			if (context instanceof Activity) {
				return getOrientation((Activity) context);
			}
			if (context instanceof ContextWrapper) {
				// Like context2Activity, one wrapper level is unwrapped. Any non-activity context
				// falls back to the current display rotation.
				context = ((ContextWrapper) context).getBaseContext();
				if (context instanceof Activity) {
					return getOrientation((Activity) context);
				}
			}
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			return getOrientation(windowManager);
		}

		return Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getOrientation(WindowManager windowManager) {
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			if (display != null) {
				int rotation = display.getRotation();
				// Rotations of 90 and 270 degrees count as landscape; 0 and 180 count as portrait,
				// as does a missing window manager or display.
				if (rotation == Surface.ROTATION_90 ||
						rotation == Surface.ROTATION_270) {
					return Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}

		return Configuration.ORIENTATION_PORTRAIT;
	}

	public static void startActivity(Context from, Class<? extends Activity> to){
		Intent intent = new Intent(from, to);
		MethodCompat.startActivity(from, intent);
	}

	public static void startActivity(Context from, Intent to){
		if (from == null){
			// A null context only logs a warning and skips the launch.
			LogUtil.w("context is null");
			return;
		}

		ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(
				from, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		startActivity(from, to, compat.toBundle());
	}

	public static void startActivity(Context from, Intent to, Bundle bundle){
		if (!(from instanceof Activity)){
			// Starting an activity from a non-activity context, such as an application or service,
			// needs FLAG_ACTIVITY_NEW_TASK. Note that this modifies the caller's Intent.
			to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		try {
			from.startActivity(to, bundle);
		} catch (Exception e) {
			// Launch failures, such as a missing target activity, are logged rather than thrown,
			// so callers cannot detect them.
			LogUtil.printStackTrace(e);
		}
	}

	public static void startActivityForResult(Activity from, Class<? extends Activity> to, int requestCode){
		Intent intent = new Intent(from, to);
		ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(
				from, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		startActivityForResult(from, intent, compat.toBundle(), requestCode);
	}

	public static void startActivityForResult(Activity from, Intent to, int requestCode){
		ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(
				from, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
		startActivityForResult(from, to, compat.toBundle(), requestCode);
	}

	public static void startActivityForResult(Activity from, Intent to, Bundle bundle, int requestCode){
		try {
			from.startActivityForResult(to, requestCode, bundle);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	public static void setTextCursorDrawable(EditText editText, int drawableResId) {
		// Writes TextView's private cursor resource field reflectively; the effect depends on that
		// field existing in the running framework.
		ReflectHelper.setFieldValue(TextView.class, editText, "mCursorDrawableRes", drawableResId);
	}
}
