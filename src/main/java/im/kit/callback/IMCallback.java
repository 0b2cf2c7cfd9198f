package im.kit.callback;

/** The result of an IM kit call. */
public interface IMCallback {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
