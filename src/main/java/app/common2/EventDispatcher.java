/*
 * Keeps a map from each listener to a one-shot flag and delivers events to every listener through
 * a caller-supplied Callback. Delivery happens directly on the dispatching thread or, when handler
 * is set, by posting one DispatchTask per listener. All mutating methods and dispatch are
 * synchronized on the dispatcher. While dispatch runs, pendingRemovals exists, and removals are
 * queued there instead of applied. After the delivery loop they are applied together, so a
 * listener that unregisters itself inside its callback does not change the map mid-iteration.
 */
package app.common2;

import android.os.Handler;

import com.zalrimex.utils.ThreadSafeHashMap;

import java.util.Map;

/**
 * 多监听时的线程安全事件派发器.
 *
 * @param <T> 监听接口
 */
public class EventDispatcher<T> {
    /**
     * The key is the listener; the value is true for one-shot listeners, which are removed after
     * their first dispatch. The map is created lazily on the first add.
     */
    public ThreadSafeHashMap<T, Boolean> listeners;
    public ThreadSafeHashMap<T, Boolean> pendingRemovals;

    public Handler handler = null;

    public synchronized void addListener(T listener) {
        putListener(listener, false);
    }

    public synchronized void removeListener(T listener) {
        if (listeners == null || listener == null) {
            return;
        }
        // pendingRemovals is non-null only while a dispatch is running, so here the removal waits
        // until the loop ends.
        if (pendingRemovals != null) {
            pendingRemovals.put(listener, true);
            return;
        }
        listeners.remove(listener);
    }

    public void add(T listener) {
        addListener(listener);
    }

    public void register(T listener) {
        addListener(listener);
    }

    public void remove(T listener) {
        removeListener(listener);
    }

    public void unregister(T listener) {
        removeListener(listener);
    }

    /**
     * Adding the same listener again keeps a single entry and overwrites its one-shot flag with
     * the new value.
     */
    public synchronized void putListener(T listener, boolean oneShot) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ThreadSafeHashMap<>();
        }
        this.listeners.put(listener, oneShot);
    }

    public synchronized void dispatch(Callback<T> callback, Object... args) {
        if (listeners == null || callback == null) {
            return;
        }
        // A nested dispatch started from inside a callback reuses the outer pending set and leaves
        // clearing it to the outer call.
        final boolean hasPendingRemovals = pendingRemovals != null;
        if (!hasPendingRemovals) {
            pendingRemovals = new ThreadSafeHashMap<>();
        }
        for (Map.Entry<T, Boolean> entry : listeners.entrySet()) {
            final T item = entry.getKey();
            if (handler != null) {
                // With a handler, delivery happens later on the handler's thread, after dispatch
                // has returned and after one-shot listeners have been removed. The posted task
                // still holds the listener, so that listener receives this event once.
                handler.post(new DispatchTask(item, callback, args));
            } else {
                callback.onEvent(item, args);
            }
            if (entry.getValue()) {
                pendingRemovals.put(item, true);
            }
        }
        for (Map.Entry<T, Boolean> entry : pendingRemovals.entrySet()) {
            listeners.remove(entry.getKey());
        }
        if (!hasPendingRemovals) {
            pendingRemovals.clear();
            pendingRemovals = null;
        }
    }

    public interface Callback<T> {
        void onEvent(T item, Object... args);
    }

    public class DispatchTask implements Runnable {
        public T           item;
        public Callback<T> callback;
        public Object[]    args;

        public DispatchTask(T item, Callback<T> callback, Object... args) {
            this.item = item;
            this.callback = callback;
            this.args = args;
        }
        @Override
        public void run() {
            callback.onEvent(item, args);
        }
    }
}
