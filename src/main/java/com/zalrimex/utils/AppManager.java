/*
 * Keeps a process-wide record of open activities through lifecycle callbacks that init registers.
 * activities holds them in creation order with the newest last, and resumedActivity holds the one
 * currently resumed; lookups prefer the resumed page and fall back to the end of the list.
 * finishAllActivities first tells the exit listeners, then finishes every unfinished page and
 * empties the record. restartApp does the same and then starts the launch intent in a fresh task.
 */
package com.zalrimex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.common2.ActivityCallbackRegistry;
import app.common2.AppContext;
import app.common2.EventDispatcher;
import app.common2.LifecycleCallbacks;

/**
 * 页面栈管理: 记录打开的页面, 结束全部页面, 重启应用.
 */
public class AppManager {
    /**
     * Singleton created eagerly; getInstance and all the static methods use it.
     */
    public static final AppManager instance = new AppManager();

    public final ArrayList<Activity> activities = new ArrayList<>();
    public Activity resumedActivity;
    public final EventDispatcher<OnAppExitListener> exitListeners = new EventDispatcher<>();

    public final LifecycleCallbacks tracker = new LifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Removing before adding keeps each activity in the list at most once, at the newest
            // end.
            activities.remove(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears the field only if the paused page is still the recorded one, so a resume that
            // already arrived for another page is kept.
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (resumedActivity == activity) {
                resumedActivity = null;
            }
        }
    };

    public static AppManager getInstance() {
        return instance;
    }

    /** 在应用启动时调用: 开始记录页面 */
    public static void init() {
        // Unregistering first stops repeated init calls from adding the tracker twice; the record
        // is reset before tracking starts again.
        ActivityCallbackRegistry.LOCK.unregister(instance.tracker);
        instance.activities.clear();
        instance.resumedActivity = null;
        ActivityCallbackRegistry.LOCK.register(instance.tracker);
    }

    /** 当前显示的页面, 没有时取栈顶 */
    public Activity getCurrentActivity() {
        // Between a pause and the next resume, this falls back to the newest tracked page.
        return resumedActivity != null ? resumedActivity : getTopActivity();
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity topActivity() {
        return getTopActivity();
    }

    /** 栈顶未结束的页面 */
    public Activity getAvailableActivity() {
        // Scans from newest to oldest and skips pages that are already finishing; returns null
        // when none remain.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** 通知退出监听者并结束全部页面 */
    public static void finishAllActivities() {
        // The exit listeners run before any page is finished.
        instance.exitListeners.dispatch(new EventDispatcher.Callback<OnAppExitListener>() {
            @Override
            public void onEvent(OnAppExitListener item, Object... args) {
                item.onAppExit();
            }
        });
        clearActivities();
    }

    public static void clearActivities() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the live list.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once instead of waiting for each destroy callback.
        instance.activities.clear();
        instance.resumedActivity = null;
    }

    public static void finishAll() {
        finishAllActivities();
    }

    /** 结束全部页面后从启动页重新打开 */
    public static void restartApp() {
        finishAllActivities();
        Context context = AppContext.get();
        // Null when the package has no launcher entry, and then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity start the page; CLEAR_TASK drops any
            // pages left in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public void restart() {
        restartApp();
    }

    public interface OnAppExitListener {
        void onAppExit();
    }

    public interface AppListener {
        void onAppEvent();
    }
}
