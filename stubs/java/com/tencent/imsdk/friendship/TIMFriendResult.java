// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): the result of a friendship change.
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
    public String identifier;
    public int resultCode;
}
