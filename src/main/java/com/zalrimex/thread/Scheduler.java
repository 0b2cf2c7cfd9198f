/*
 * Gives the app's shared threads: a fixed pool of 12 background threads, and a Handler on the main
 * looper. Main-thread work is always posted, even when the caller is already on the main thread.
 * The deprecated schedule and Schedulable keep the older Observable style and varargs style
 * working.
 */
package com.zalrimex.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Scheduler {

    public static Handler subscribeOnMainThread = new Handler(Looper.getMainLooper());

    /**
     * With 12 fixed threads, a thirteenth task waits in the pool's queue until a thread is free.
     */
    public static Executor observerOnBackgroundThread = Executors.newFixedThreadPool(12);

    private static Executor observerOnMainThread = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Posting adds the runnable to the main looper's queue, so it runs after messages
            // already queued.
            subscribeOnMainThread.post(runnable);
        }
    };

    public static void runOnBackground(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        observerOnBackgroundThread.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        observerOnMainThread.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // A zero or negative delay is posted at once; for example, 500 goes through postDelayed
        // and runs no sooner than 500 ms later.
        if (delay <= 0) {
            observerOnMainThread.execute(runnable);
        } else {
            subscribeOnMainThread.postDelayed(runnable, delay);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // This cancels only runnables still waiting on the main handler; background tasks already
        // handed to the pool are not affected.
        subscribeOnMainThread.removeCallbacks(runnable);
    }

    @Deprecated
    public static <T> Observable schedule(Observer<T> observer) {
        return new Observable(observer);
    }

    @Deprecated
    public static abstract class Schedulable<T> implements Runnable {

        public T[] mParams;

        public Schedulable(T... params) {
            mParams = params;
        }

        @Override
        public final void run() {
            // The stored constructor arguments are passed on, so new Schedulable(a, b) later runs
            // run(a, b).
            run(mParams);
        }

        public abstract void run(T... params);
    }
}
