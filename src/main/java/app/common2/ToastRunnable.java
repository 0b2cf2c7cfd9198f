/*
 * Captures a context, message and duration so a toast can be shown later, for example when posted
 * to a Handler, by calling AppUtils.showToastNow.
 */
package app.common2;

import android.content.Context;

import common.util.AppUtils;

public final class ToastRunnable implements Runnable {

    public final Context context;
    public final CharSequence message;
    public final int duration;

    public ToastRunnable(Context context, CharSequence message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        AppUtils.showToastNow(context, message, duration);
    }
}
