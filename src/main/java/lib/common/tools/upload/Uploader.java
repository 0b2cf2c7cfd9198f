/*
 * Uploads one local file per call. upload runs Remote.uploadFile on a background thread, then
 * posts the outcome to the main thread. There an empty result becomes onFailure, and any other
 * result becomes onProgress(100) followed by onSuccess with the returned address.
 */
package lib.common.tools.upload;

import android.text.TextUtils;

import com.zalrimex.tools.FileUploadRequest;

import app.task.Threads;

/**
 * 文件上传：每个文件一次 multipart 请求，返回文件的访问地址
 */
public class Uploader {

    public static Uploader instance = new Uploader();

    /** 业务类型（dynamic、dynamic_audio、avatar、backgroungImage、report），随文件一起上传 */
    public String uploadType;

    public static Uploader getInstance() {
        return instance;
    }

    /** 在后台上传，结果回到主线程；第二个参数在这里不起作用 */
    public void upload(final String path, boolean unused, final UploadCallback callback) {
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String url = Remote.uploadFile(path);
                Threads.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the upload still happens and its result is
                        // simply dropped.
                        if (callback == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(url)) {
                            callback.onFailure(path, "上传失败");
                        } else {
                            callback.onProgress(100);
                            callback.onSuccess(url);
                        }
                    }
                });
            }
        });
    }

    public static class Remote {
        /** 同步上传，失败时返回空字符串 */
        public static String uploadFile(String path) {
            FileUploadRequest request = FileUploadRequest.newInstance().setFile(path);
            // uploadType is read from the shared instance when the background work runs, not when
            // upload is called.
            String uploadType = getInstance().uploadType;
            // A null or empty type sends no bizType parameter.
            if (!TextUtils.isEmpty(uploadType)) {
                request.params.put("bizType", uploadType);
            }
            return request.requestSyn();
        }
    }
}
