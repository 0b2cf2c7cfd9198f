/*
 * Uploader calls onProgress(100) then onSuccess, or only onFailure.
 */
package lib.common.tools.upload;

/**
 * 上传结果（主线程回调）
 */
public interface UploadCallback {

    void onProgress(int progress);

    void onSuccess(String url);

    void onFailure(String path, String err);
}
