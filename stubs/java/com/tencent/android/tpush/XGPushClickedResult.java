// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): a notification that was clicked or cleared, as the receiver gets it.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends XGPushNotificationResult {

    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    private final String activityName;
    private final long actionType;

    XGPushClickedResult(Intent intent) {
        super(intent);
        activityName = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
        actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, NOTIFACTION_CLICKED_TYPE);
    }

    public String getActivityName() {
        return activityName;
    }

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return super.toString() + ", actionType=" + actionType + "]";
    }
}
