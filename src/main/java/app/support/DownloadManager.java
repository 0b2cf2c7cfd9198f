/*
 * Holds download bookkeeping and delivers results on the main thread. A DownloadTask carries a
 * url, a target path and a state code that FileDownloader sets to 2 on success or 3 on failure.
 * notifyResult hands the state and path to the listener. The listener must also implement
 * DownloadCallback because it is cast to that type.
 */
package app.support;

import android.os.Looper;
import android.text.TextUtils;

import app.support.upgrade.DownloadCallback;
import app.task.Threads;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    public static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public Map<String, DownloadTask> tasks = new HashMap<>();

    public interface DownloadListener2 {
    }

    /** 任务已结束（2 成功、3 失败）时立即通知；否则由下载线程结束时通知 */
    public final void attachCallback(DownloadTask task, DownloadListener2 listener) {
        // A task still at state 0 gets nothing here.
        if (task.state == 2 || task.state == 3) {
            notifyResult(task, listener);
        }
    }

    public final void notifyResult(final DownloadTask task, final DownloadListener2 listener) {
        if (listener == null) {
            return;
        }

        // On the main thread the callback runs at once. Otherwise it is posted with delay 0, which
        // Threads turns into a plain main-thread post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ((DownloadCallback) listener).onDownloaded(task.state, task.path);
        } else {
            Threads.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DownloadCallback) listener).onDownloaded(task.state, task.path);
                }
            }, 0);
        }
    }

    public static class DownloadTask {

        public String url;
        public String path;
        public int state;

        public DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
            state = 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DownloadTask)) {
                return false;
            }
            // Equality uses only the url, so two tasks for the same url are equal even with
            // different paths or states.
            return TextUtils.equals(((DownloadTask) obj).url, url);
        }
    }
}
