/*
 * Reads facts about this app and other packages from PackageManager and ActivityManager, and
 * caches most results in static fields so later calls skip the system query. Each getter falls
 * back to a fixed value (empty string, null, 1 or "1.0") on failure. launchApp builds a launcher
 * intent for another package and starts it in a new task.
 */
package app.common2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class AppInfoUtil {
  /**
   * Maps a package name to its looked-up installed flag; entries are never refreshed or removed.
   */
  public static HashMap<String, Boolean> packageCache = new HashMap<>();

  /**
   * Resolves the label resource id from this package's info and loads its string; any exception is
   * printed and yields an empty string.
   */
  public static String getAppName(Context paramContext) {
    try {
      PackageManager pm = paramContext.getPackageManager();
      PackageInfo packAge = pm.getPackageInfo(paramContext.getPackageName(), 0);
      int labelRes = packAge.applicationInfo.labelRes;
      return paramContext.getResources().getString(labelRes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String processName = null;
  /**
   * Finds the running process whose pid matches this one and caches its name; a null list or no
   * match returns null without caching, so the next call queries again.
   */
  public static String getProcessName(Context context) {
    if(!TextUtils.isEmpty(processName)) return processName;

    int pid = android.os.Process.myPid();
    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    List<ActivityManager.RunningAppProcessInfo> procLis = mActivityManager.getRunningAppProcesses();
    if (procLis == null) return null;
    for (ActivityManager.RunningAppProcessInfo appProcess : procLis) {
      if (appProcess.pid == pid) {
        processName = appProcess.processName;
        return processName;
      }
    }
    return null;
  }

  public static int versionCode;
  public static int getVersionCode(Context context) {
    // Only values above 1 count as cached, so a stored 0 or 1 triggers a fresh query on each call.
    if (versionCode > 1) return versionCode;

    try {
      PackageManager manager = context.getPackageManager();
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      versionCode = info.versionCode;
    } catch (Exception e) {
      // Failure returns 1 without storing it.
      return 1;
    }
    return versionCode;
  }

  public static String versionName;
  public static String getVersionName(Context context) {
    if(!TextUtils.isEmpty(versionName)) return versionName;
    try {
      PackageManager manager = context.getPackageManager();
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      versionName = info.versionName;
    } catch (Exception e) {
      return "1.0";
    }
    return versionName;
  }

  /**
   * Tri-state cache: -1 means not yet checked, 1 debuggable, 0 not.
   */
  public static int debuggable = -1;
  public static boolean isDebuggable(Context context) {
    if (debuggable == -1) {
      debuggable = (context.getApplicationInfo() != null
          && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? 1 : 0;
    }
    return debuggable == 1;
  }

  public static boolean isPackageInstalled(Context context, String pkgName){
    if (TextUtils.isEmpty(pkgName)) return false;

    // A cached answer wins; a failed lookup is not cached, so a package installed later is found
    // on the next call.
    if (packageCache.containsKey(pkgName) && packageCache.get(pkgName) != null) {
      return packageCache.get(pkgName);
    }

    try {
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
      boolean isInstalled = (pinfo != null);
      packageCache.put(pkgName, isInstalled);
      return isInstalled;
    } catch (Exception e) {
      return false;
    }
  }

  public static void launchApp(Context activity, String pkgName) {
    Logger.log(null, "pkgName=" + pkgName);
    Intent intent = null;
    try {
      PackageManager pm = activity.getPackageManager();
      // Prefers the package's launcher intent; otherwise queries MAIN activities in that package
      // and targets the first one, keeping the package-scoped intent if none match.
      intent = pm.getLaunchIntentForPackage(pkgName);
      if (intent == null) {
        PackageInfo apkInfo = pm.getPackageInfo(pkgName, 0);
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(apkInfo.packageName);
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (apps.iterator().hasNext()) {
          ResolveInfo app = apps.iterator().next();
          if (app != null) {
            String className = app.activityInfo.name;
            intent = new Intent();
            ComponentName cn = new ComponentName(app.activityInfo.packageName, className);
            intent.setComponent(cn);
          }
        }
      }
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      // NEW_TASK lets a non-activity context start the activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
