/*
 * Sets the launcher icon badge by broadcasting BADGE_COUNT_UPDATE with the count, the app's
 * package name and the class of its launch activity.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标: 通过启动器通用的角标广播设置数量.
 */
public class BadgeHelper {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        // The launch activity's class name is required by the broadcast, so when the package has
        // no launcher intent or component nothing is sent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Negative counts are clamped, e.g. -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
