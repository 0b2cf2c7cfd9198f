package app.im;

public interface LoginCallback {
    void onError2(String module, int errCode, String errMsg);

    void onSuccess(Object data);
}
