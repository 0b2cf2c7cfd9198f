/*
 * Holds everything about one HTTP call: headers, params, method, upload path, the listener for the
 * raw reply and a soft reference to the caller's callback. BaseRequest fills it in and
 * OkHttpHelper reads it to build and report the call. A new instance starts with a JSON
 * Content-Type header, POST as its method, caching off and a retryCount of 2.
 */
package com.zalrimex.repository.network;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {

    public interface OnRequestResultCallback {
        void onResponse(int code, String data);
    }

    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";

    public String body;
    public String uploadFilePath;
    public HttpMethod method;
    public OnRequestResultCallback responseCallback;
    /**
     * Soft, so holding the request does not keep the caller's callback alive; readers must check
     * get() for null.
     */
    public SoftReference<BaseRequest.ObjectCallBack> resultCallbackRef;
    public long requestId;
    public ConcurrentHashMap<String, String> header;
    public ConcurrentHashMap<String, String> params;
    public boolean allowCache;
    public int retryCount;

    public long mSendTimestamp;

    public RequestParams() {
        header = new ConcurrentHashMap<String, String>();
        // setContentType replaces this default value under the same key.
        header.put("Content-Type", CONTENT_TYPE_APPLICATION_JSON);
        params = new ConcurrentHashMap<String, String>();
        allowCache = false;
        retryCount = 2;
        method = HttpMethod.POST;
    }

    public RequestParams addHeader(String key, String value) {
        header.put(key, value);
        return this;
    }

    public RequestParams addBodyParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams setContentType(String contentType) {
        header.put("Content-Type", contentType);
        return this;
    }

    public String getUploadFileName() {
        // For example "/sdcard/a/b.png" gives "b.png"; with no separator, lastIndexOf gives -1 and
        // the whole path is returned.
        int index = uploadFilePath.lastIndexOf(File.separator);
        return uploadFilePath.substring(index+1);
    }

    public RequestBody getUploadRequestBody() {
        String type = "image/*";
        if (uploadFilePath.endsWith(".png")) {
            type = "image/png";
        } else if (uploadFilePath.endsWith(".jpg") || uploadFilePath.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else if (uploadFilePath.endsWith(".mp3") || uploadFilePath.endsWith(".m4a")) {
            type = "audio/*";
        }
        RequestBody fileBody = RequestBody.create(new File(uploadFilePath), MediaType.parse(type));
        return fileBody;
    }

    public RequestParams setRequestMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestParams setResponseCallback(OnRequestResultCallback callback) {
        this.responseCallback = callback;
        return this;
    }

}
