// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the bubble a custom message draws into.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    /** Shows the view as the bubble's content; null clears it. */
    void addMessageContentView(View view);
}
