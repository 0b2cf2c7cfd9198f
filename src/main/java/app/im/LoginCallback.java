/*
 * Login result callback: an error with module, code and message, or success data.
 */
package app.im;

public interface LoginCallback {
    void onError(String module, int errCode, String errMsg);

    void onSuccess(Object data);
}
