// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): draws custom messages.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import im.kit.modules.message.ConversationMessage;

public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, ConversationMessage info);
}
