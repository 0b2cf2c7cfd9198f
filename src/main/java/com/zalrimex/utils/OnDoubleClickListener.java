/*
 * Click listener that reports a double click when two clicks land less than 400 ms apart; the
 * detection can be switched off.
 */
package com.zalrimex.utils;

import android.view.View;

/**
 * 双击监听器
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_TIME = 400;
    
    private long lastClickTime = 0;
    
    private boolean mDoubleClickEnable = true;
    
    @Override
    public void onClick(View v) {
        // While disabled, clicks neither fire nor update lastClickTime, so a click made while
        // disabled never counts toward a pair.
        if (!mDoubleClickEnable) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Every click becomes the new reference time, including one that fires onDoubleClick.
        // Three clicks 300 ms apart therefore fire twice.
        if ((currentTime - lastClickTime) < DOUBLE_TIME) {
            onDoubleClick(v);
        }
        lastClickTime = currentTime;
    }
    
    public void setDoubleClickEnable(boolean doubleClickEnable) {
        mDoubleClickEnable = doubleClickEnable;
    }
    
    public abstract void onDoubleClick(View v);
}
