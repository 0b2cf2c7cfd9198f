/*
 * Holds one static Context set by init and hands out its application context. getActivity unwraps
 * ContextWrapper layers to find an Activity.
 */
package app.common2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 保存应用的 Context.
 */
public class AppContext {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Returns null before init; otherwise it returns the application context, or the stored
     * context itself when that is null.
     */
    public static Context get() {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static Context getContext() {
        return get();
    }

    public static Application getApplication() {
        // Throws ClassCastException if the returned context is not an Application.
        return (Application) get();
    }

    public static Activity getActivity(Context ctx) {
        // Example: a wrapper around an Activity yields that Activity, while a chain ending in a
        // non-wrapper yields null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
