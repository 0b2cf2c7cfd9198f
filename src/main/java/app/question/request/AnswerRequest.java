/*
 * Submits an answer to a question. A worker thread uploads any voice file first and then each
 * image, one at a time. It adds the returned urls to the parameters and then sends the request on
 * the main thread.
 */
package app.question.request;

import android.text.TextUtils;

import app.common.ApiConfig;
import app.task.Threads;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.tools.FileUploadRequest;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答问题: 先在后台上传语音和图片, 再提交回答
 */
public class AnswerRequest extends BaseRequest {
    /**
     * Set these before submit(); an empty path or empty image list leaves that part out of the
     * answer.
     */
    public String audioPath;
    public int audioDuration;
    public List<String> imagePaths;

    public AnswerRequest(String questionId, int visibility) {
        config.method = HttpMethod.POST;
        params.put("from_question", questionId);
        params.put("visible", String.valueOf(visibility));
    }

    @Override
    public String getUrl() {
        return ApiConfig.apiUrl + "/user/answer";
    }

    public void submit(final HttpResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Voice goes first; an upload that returns no url stops everything, and no image
                // is uploaded.
                if (!TextUtils.isEmpty(audioPath)) {
                    String url = upload(audioPath);
                    if (TextUtils.isEmpty(url)) {
                        fail(callback, "语音上传失败");
                        return;
                    }
                    params.put("mp3_content", url);
                    params.put("mp3_length", String.valueOf(audioDuration));
                }
                // Images upload in list order, so imgList keeps the picked order; one failed image
                // aborts the whole answer.
                if (imagePaths != null && !imagePaths.isEmpty()) {
                    List<String> urls = new ArrayList<>();
                    for (String path : imagePaths) {
                        String url = upload(path);
                        if (TextUtils.isEmpty(url)) {
                            fail(callback, "图片上传失败");
                            return;
                        }
                        urls.add(url);
                    }
                    // The urls are sent as one JSON array string under imgList.
                    params.put("imgList", AppUtils.toJson(urls));
                }
                // execute() is posted back to the main thread, so the callback runs there just as
                // it does on failure.
                Threads.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        execute(callback);
                    }
                });
            }
        }).start();
    }

    /**
     * requestSyn blocks until the upload ends, so this may only be called from a worker thread; a
     * null or empty url means the upload failed.
     */
    public static String upload(String path) {
        FileUploadRequest request = FileUploadRequest.newInstance();
        request.setFile(path);
        request.requestSyn();
        return request.getFileUrl();
    }

    /**
     * Reports failure to the callback on the main thread with code -1, the given message and null
     * data.
     */
    public static void fail(final HttpResponseCallback callback, final String message) {
        Threads.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(-1, message, null);
            }
        });
    }
}
