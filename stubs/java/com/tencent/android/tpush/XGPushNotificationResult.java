// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): what a shown and a clicked notification's results share, read from the receiver's intent.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Reads the shared notification fields from the receiver's intent extras, with 0 for a missing
 * message id and 1 for a missing action type.
 */
abstract class XGPushNotificationResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final int notificationActionType;

    XGPushNotificationResult(Intent intent) {
        msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0L);
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        notificationActionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_NOTIFICATION_ACTION_TYPE, 1);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [msgId=" + msgId + ", title=" + title + ", content=" + content + ", customContent=" + customContent;
    }
}
