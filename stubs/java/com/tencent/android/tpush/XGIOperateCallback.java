// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): the result of a push operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
