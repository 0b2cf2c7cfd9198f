// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): a call's result with a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
