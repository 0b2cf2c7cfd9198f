// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): a call's result.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
