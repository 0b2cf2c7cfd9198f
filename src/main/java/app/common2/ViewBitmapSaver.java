/*
 * Runnable that saves the bitmap as a quality-80 JPEG at the relative path under
 * FileUtils.getPopiDir() and logs where it went. It then hands the result flag and absolute path
 * to the callback on the main thread, doing nothing there if the callback is null.
 */
package app.common2;

import android.graphics.Bitmap;

import app.task.Threads;
import common.util.AppUtils;

import java.io.File;

public final class ViewBitmapSaver implements Runnable {
  public final String path;
  public final Bitmap bitmap;
  public final SaveResultCallback callback;

  public ViewBitmapSaver(String path, Bitmap bitmap, SaveResultCallback callback) {
    this.path = path;
    this.bitmap = bitmap;
    this.callback = callback;
  }

  @Override
  public void run() {
    boolean saved;
    File file = new File(FileUtils.getPopiDir(), path);
    saved = AppUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 80, true);
    Logger.log(null, "savePath=" + file.getAbsolutePath());
    Threads.runOnMain(new Runnable() {
      @Override public void run() {
        if (callback != null) {
          callback.onSaved(saved, file.getAbsolutePath());
        }
      }
    });
  }
}
