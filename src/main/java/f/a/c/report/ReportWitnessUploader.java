/*
 * Builds and sends a report request with attached evidence images. The constructor puts source
 * type, reason and description into the form params, and send uploads any images in imageUrls
 * first. Each image is compressed unless its path ends in .gif, then uploaded one at a time on a
 * background thread, and the returned URLs are joined with commas into witnessImg before the base
 * request is sent. An empty upload result or any thrown error stops the loop and reports status -1
 * to the callback on the main thread; in that case the request itself is never sent.
 */
package f.a.c.report;

import android.content.ComponentCallbacks2;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import app.common.ApiConfig;
import app.common2.AppContext;
import app.common2.FileUtils;
import app.common2.Logger;
import app.imageloader.ImageLoader;
import lib.common.tools.upload.Uploader;
import app.task.Threads;
import app.text.StringHelper;

import com.zalrimex.repository.network.BaseRequest;

import image.compress.core.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传证据并提交举报
 */
public class ReportWitnessUploader extends BaseRequest {
    /**
     * Local paths of images to attach. Set this before calling send; if it is null or empty, the
     * request is sent without a witnessImg param.
     */
    public List<String> imageUrls;

    public ReportWitnessUploader(int sourceType,
                                 int reason,
                                 String description)
    {
        params.put("sourceType", String.valueOf(sourceType));
        params.put("reason", String.valueOf(reason));
        params.put("description", description);
    }

    @Override
    public void send(final HttpResponseCallback callback) {
        // With no images, the background work is skipped and the request is sent at once on the
        // calling thread.
        if (imageUrls == null || imageUrls.isEmpty()) {
            super.send(callback);
            return;
        }

        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> newImageUrls = new ArrayList<>();
                int         i                        = 0;
                File        cacheFile                = null;
                try {
                    // Uploads run in sequence and stop at the first failure. URLs already uploaded
                    // before that point are dropped, not sent.
                    for ( ; i < imageUrls.size(); i++) {
                        final String imagePath = imageUrls.get(i);
                        Logger.d(null, "size="+ FileUtils.getFileLength(imagePath));
                        // The check is case-sensitive. Paths ending in .gif upload the original
                        // file, while all others, including .GIF, upload the compressor's output
                        // file.
                        if (imagePath.endsWith(".gif")) {
                            cacheFile = new File(imagePath);
                        } else {
                            final Compressor.Builder compressor = new Compressor.Builder(AppContext.getContext());
                            cacheFile = compressor.compress(imagePath);
                        }

                        Logger.d(null, "cacheFilePath="+ cacheFile.getAbsolutePath() +"; size="+ cacheFile.length());
                        // The shared uploader's type is set to report before every upload, not
                        // once before the loop.
                        Uploader.getInstance().uploadType = "report";
                        final String fileUrl = Uploader.Remote.uploadFile(cacheFile.getAbsolutePath());
                        Logger.d(null, "fileUrl="+ fileUrl);
                        if (TextUtils.isEmpty(fileUrl)) {
                            // Copied into a final local for the inner Runnable. The message is
                            // 1-based, so a failure at i = 0 names image 1.
                            final int failedIndex = i;
                            Threads.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null)
                                        callback.onResponse(-1, StringHelper.newBuilderOf("图").append(failedIndex + 1).append("上传失败").toString(), null);
                                }
                            });
                            return;
                        } else {
                            newImageUrls.add(fileUrl);
                        }
                    }
                }
                catch (final Throwable ex) {
                    Logger.e(ex);
                    Threads.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // On OutOfMemoryError the handler requests a GC and trims the image
                            // loader's memory before reporting a fixed out-of-memory message.
                            // Other errors pass their own message, which can be null for a
                            // Throwable.
                            if (ex instanceof OutOfMemoryError) {
                                System.gc();
                                ImageLoader.trimMemory(AppContext.getContext(), ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
                                if (callback != null)
                                    callback.onResponse(-1, "内存不足，图片上传失败", null);
                            } else {
                                if (callback != null)
                                    callback.onResponse(-1, ex.getMessage(), null);
                            }
                        }
                    });
                    // The error is also posted to the crash-reporting service. This runs on the
                    // background thread, right after the callback is scheduled.
                    CrashReport.postCatchedException(ex);
                    return;
                }

                // Joins the URLs with commas: for [a, b, c] the value becomes a,b,c. The first URL
                // goes in bare because the builder is still empty.
                if (!newImageUrls.isEmpty()) {
                    final StringBuilder sb = new StringBuilder();
                    for (String url : newImageUrls) {
                        if (TextUtils.isEmpty(sb.toString()))
                            sb.append(url);
                        else {
                            sb.append(",").append(url);
                        }
                    }

                    params.put("witnessImg", sb.toString());
                }

                // Runs only after every image uploaded. The qualified super call reaches
                // BaseRequest.send rather than re-entering this override, and it runs on the
                // background thread.
                ReportWitnessUploader.super.send(callback);
            }
        });
    }

    @Override
    public String getUrl() {
        return StringHelper.concat(new StringBuilder(), ApiConfig.apiUrl, "/user/witness");
    }
}
