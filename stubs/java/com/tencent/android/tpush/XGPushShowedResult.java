// Stand-in for Tencent XG push (com.tencent.android.tpush, not served; needs its service): a notification that was shown, as the receiver gets it.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends XGPushNotificationResult {

    private final String activity;
    private final int pushChannel;

    XGPushShowedResult(Intent intent) {
        super(intent);
        activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
        pushChannel = intent.getIntExtra(XGPushBaseReceiver.EXTRA_PUSH_CHANNEL, 100);
    }

    public String getActivity() {
        return activity;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    @Override
    public String toString() {
        return super.toString() + "]";
    }
}
