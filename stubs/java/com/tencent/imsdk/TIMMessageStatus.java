// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): a message's state.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
