/*
 * Lets code run against a freshly created Activity. runOnNextActivity stores the callback in a
 * static map under a new id and starts TrampolineActivity with that id as an extra. The
 * trampoline's onCreate removes the callback with take and calls onActivityCreated.
 */
package app.common2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在下一个 (透明的中转) 页面创建时执行的回调: 用它打开目标页面并结束中转页.
 */
public abstract class ActivityCallback {
    public static final String EXTRA_CALLBACK_ID = "activity_callback_id";
    /**
     * Access is synchronized on the map itself because HashMap is not thread-safe.
     */
    public static final HashMap<Integer, ActivityCallback> pending = new HashMap<>();
    public static final AtomicInteger nextId = new AtomicInteger(1);

    public abstract void onActivityCreated(Activity activity, Bundle savedInstanceState);

    /** 启动中转页, 它创建时调用 callback */
    public static void runOnNextActivity(Context context, ActivityCallback callback) {
        int id = nextId.getAndIncrement();
        synchronized (pending) {
            pending.put(id, callback);
        }
        Intent intent = new Intent(context, TrampolineActivity.class);
        intent.putExtra(EXTRA_CALLBACK_ID, id);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The entry is removed as it is returned, so each id's callback is delivered at most once; an
     * unknown id gives null.
     */
    static ActivityCallback take(int id) {
        synchronized (pending) {
            return pending.remove(id);
        }
    }
}
