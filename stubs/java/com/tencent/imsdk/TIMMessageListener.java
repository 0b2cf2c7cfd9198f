// Stand-in for the Tencent IM SDK (com.tencent.imsdk, not served; needs its service): new messages for the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
