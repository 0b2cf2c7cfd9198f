/*
 * Runs repeating timers on a Handler, keyed by the listener's identity hash so each listener has
 * at most one active timer. startTimer cancels any existing timer for the listener, then posts a
 * TimerRunnable. That runnable calls the listener and reposts itself for as long as its id is
 * still in timers. Calling stopTimer, cancelling inside the callback, or the listener being
 * garbage-collected removes the entry and stops further runs.
 */
package app.common2;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Timer Utils.
 */
public class TimerUtils {

    public static SparseArray<TimerRunnable> timers = new SparseArray<>();

    /**
     * 计时器回调.
     */
    public interface TimerListener {
        void onTimer(TimerListener t);
    }

    /**
     * 开始计时器.
     *
     * @param delay 两次Timer之间的间隔时间，单位毫秒.
     */
    public static void startTimer(long delay, TimerListener listener) {
        // Any delay of zero or below is ignored, so every timer started here waits its full delay
        // before the first call.
        if (listener == null || delay < 0) {
            return;
        }
        if (delay <= 0) {
            return;
        }
        // 关闭旧的定时器
        stopTimer(listener);
        // 新加入的定时器
        TimerRunnable t = new TimerRunnable(System.identityHashCode(listener));
        // The listener is held weakly, so a running timer does not keep it alive. Once the
        // listener is collected, the next run cancels the timer.
        t.listenerRef = new WeakReference<>(listener);
        // The first call waits delay, and each later call waits the same period after the previous
        // callback finishes. With 1000 ms and a 50 ms callback, calls land near 1000, 2050 and
        // 3100 ms.
        t.periodMs = t.delayMs = delay;
        Logger.log("Timer", "setTimer:" + t.timerId);
        if (t.delayMs <= 0) {
            t.handler.post(t);
        } else {
            t.handler.postDelayed(t, t.delayMs);
        }
        timers.put(t.timerId, t);
    }

    /**
     * 停止计时器.
     *
     * @param listener TimerListener
     */
    public static void stopTimer(TimerListener listener) {
        if (listener == null) return;
        TimerRunnable t = timers.get(System.identityHashCode(listener));
        if (t != null) {
            t.cancel();
        }
    }

    public static class TimerRunnable implements Runnable {
        /** 监听器(weak). */
        public WeakReference<TimerListener> listenerRef;
        /** 延迟时间. */
        public long   delayMs;
        /** 回调间隔的时间. */
        public long   periodMs;
        /** 延迟用Handler. */
        public Handler               handler;
        /** 定时器ID. */
        public int                           timerId;

        public TimerRunnable(int id) {
            // The Handler binds to the calling thread's Looper if it has one, else to the main
            // thread, and callbacks run on that thread.
            Looper looper = Looper.myLooper();
            looper = looper == null ? Looper.getMainLooper() : looper;
            this.handler = new Handler(looper);
            this.timerId = id;
        }

        public void cancel() {
            Logger.log("Timer", "killTimer:" + timerId);
            timers.remove(timerId);
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            TimerListener listener = listenerRef.get();
            if (listener == null) {
                cancel();
                return;
            }
            try {
                Logger.debug("Timer", "onTimer:" + timerId + ", listener:" + listener);
                listener.onTimer(listener);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Rescheduling checks the registry, so calling stopTimer from inside onTimer ends the
            // timer. An exception thrown by onTimer is printed and the timer keeps going.
            if (timers.get(timerId) != null) {
                handler.postDelayed(this, periodMs);
            }
        }
    }
}
