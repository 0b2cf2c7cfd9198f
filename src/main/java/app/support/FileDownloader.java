/*
 * Downloads one DownloadTask into a temporary file beside its target path and follows HTTP
 * redirects by hand. It makes up to five requests, and only a redirect with a non-empty Location
 * leads to another one. Afterwards, if the temp file exists it is renamed to task.path and the
 * state becomes 2; otherwise the state becomes 3. The manager then delivers the result on the main
 * thread.
 */
package app.support;

import android.text.TextUtils;

import app.common2.FileUtils;
import app.common2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {

    public final DownloadManager manager;
    public final DownloadManager.DownloadTask task;
    public final DownloadManager.DownloadListener2 callback;

    public FileDownloader(DownloadManager manager, DownloadManager.DownloadTask task,
                          DownloadManager.DownloadListener2 callback) {
        this.manager = manager;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = task.path;
        // Creates the target's parent directory so the temp file can be written beside it.
        FileUtils.makeDirs(new File(path).getParent());

        // Example: path /sdcard/app/a.apk gives tmpPath /sdcard/app/a.apk.tmp.
        StringBuilder sb = new StringBuilder(path.length() + 5);
        sb.append(task.path);
        sb.append(".tmp");
        String tmpPath = sb.toString();

        // Removes a leftover temp file, because the body below is appended rather than
        // overwritten.
        new File(tmpPath).delete();
        String url = task.url;
        final DownloadManager manager = this.manager;
        final int TRY_COUNT = 5;
        int time = 0;
        // Example: a url that redirects five times in a row leaves no temp file when the loop
        // ends, so the state becomes 3.
        while (time < TRY_COUNT) {
            time++;
            // 只有重定向到新地址时才继续下一次请求
            boolean finish = true;
            HttpURLConnection connection = null;
            try {
                File outFile = new File(tmpPath);
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Redirects go through the switch below, so each hop is logged and counted against
                // TRY_COUNT.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);
                int responseCode = connection.getResponseCode();
                Logger.info("FileDownloader", "responseCode=" + responseCode);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case 303:
                    case 307:
                        url = connection.getHeaderField("Location");
                        finish = TextUtils.isEmpty(url);
                        break;
                    // A 206 is written the same way as a 200. Any other status code writes nothing
                    // and ends the loop.
                    case 200:
                    case 206:
                        finish = true;
                        InputStream inputStream = connection.getInputStream();
                        OutputStream os = null;
                        try {
                            // Opening the stream creates the file, so even an empty 200 body
                            // counts as success later.
                            os = new FileOutputStream(outFile, true);
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                            }
                            os.flush();
                        } finally {
                            FileUtils.closeQuietly(inputStream);
                            FileUtils.closeQuietly(os);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A partly written file is deleted so the transfer ends as state 3. finish is
                // still true at this point, so an exception is not retried.
                Logger.error(e);
                new File(tmpPath).delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            if (finish) {
                break;
            }
        }

        if (FileUtils.isFileExists(tmpPath)) {
            FileUtils.renameFile(tmpPath, task.path);
            task.state = 2;
        } else {
            task.state = 3;
        }
        manager.notifyResult(task, callback);
    }
}
