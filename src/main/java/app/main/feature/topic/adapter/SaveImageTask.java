/*
 * Loads the image for a url or path as a bitmap through Glide and writes it with BitmapSaver, then
 * reports the outcome with a toast.
 */
package app.main.feature.topic.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.zalrimex.views.LoadingDialog;

import app.common2.BitmapSaver;
import app.common2.Logger;
import app.common2.SaveResultCallback;
import app.task.Threads;
import cn.garbevan.smartask.topic.views.ImageViewActivity;
import common.util.AppUtils;

/** Saves the image being viewed (a url or a local path) into the app's save folder; runs on a worker thread. */
public class SaveImageTask implements Runnable {
    public final ImageViewActivity activity;
    public final String url;

    public SaveImageTask(ImageViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // submit().get() blocks until Glide finishes, so run() must not be called on the main
            // thread; any load error is logged and leaves bitmap null.
            bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            Logger.logError(e);
        }
        // Used for both outcomes: it closes the loading dialog and shows a toast chosen by the
        // success flag.
        SaveResultCallback callback = new SaveResultCallback() {
            @Override
            public void onSaved(boolean success, String path) {
                LoadingDialog.dismissLoading();
                AppUtils.showToast(success ? "已保存到相册" : "保存失败");
            }
        };
        // With no bitmap, the failure callback is posted to the main thread, because it touches
        // the dialog and toast from this worker.
        if (bitmap == null) {
            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSaved(false, null);
                }
            });
            return;
        }
        // The file name comes from the activity, plus ".jpg"; BitmapSaver runs inline on this
        // thread and later calls the same callback.
        new BitmapSaver(ImageViewActivity.buildFileName(activity) + ".jpg", bitmap, callback).run();
    }
}
