/*
 * Shared thread helpers: a main-thread Handler, a fixed pool of 12 worker threads and an Executor
 * that posts to that Handler. Each run method ignores a null runnable.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *  线程切换工具类
 */
public final class Threads {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Executor workerPool = Executors.newFixedThreadPool(12);

    public static Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    /**
     * 延迟到主线程执行
     */
    public static void runOnMainDelayed(Runnable r, long delay) {
        if (r == null) {
            return;
        }
        // Even a zero delay posts rather than running inline, so a call from the main thread runs
        // r after the current message.
        if (delay <= 0) {
            mainExecutor.execute(r);
        } else {
            mainHandler.postDelayed(r, delay);
        }
    }

    public static void runInBackground(Runnable r) {
        if (r == null) {
            return;
        }
        workerPool.execute(r);
    }

    public static void runOnMain(Runnable r) {
        if (r == null) {
            return;
        }
        // Always posts, even when the caller is already on the main thread.
        mainExecutor.execute(r);
    }

    public static void cancel(Runnable r) {
        if (r == null) {
            return;
        }
        // Removes only pending main-thread posts; work already handed to workerPool is not
        // withdrawn here.
        mainHandler.removeCallbacks(r);
    }
}
