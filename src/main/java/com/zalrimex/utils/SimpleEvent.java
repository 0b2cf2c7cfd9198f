/*
 * A single receiver per process, obtained through getInstance with the application context, passes
 * local broadcasts on to a set of listeners. The first subscribe creates the set and registers the
 * receiver with LocalBroadcastManager for ACTION_EVENT; later calls only add to it. onReceive
 * gives every listener the name extra and the whole extras bundle and ignores each boolean result,
 * so no listener can stop the others.
 */
package com.zalrimex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * App-local events over LocalBroadcastManager: a broadcast of ACTION_EVENT reaches every
 * subscribed listener with the event name (extra "name") and the intent's extras.
 */
public class SimpleEvent extends BroadcastReceiver {
    /**
     * Senders must use exactly this action and put the event name under the extra name.
     */
    public static final String ACTION_EVENT = "com.zalrimex.utils.RxEventSimple.ACTION_EVENT";

    public interface OnEventListener {
        boolean onEvent(String eventName, Bundle data);
    }

    public static SimpleEvent instance;

    public final Context context;
    /** Created, and the receiver registered, on the first subscription. */
    public CopyOnWriteArraySet<OnEventListener> listeners;

    public SimpleEvent(Context context) {
        this.context = context;
    }

    public static synchronized SimpleEvent getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new SimpleEvent(context.getApplicationContext());
        }
        return instance;
    }

    public void subscribe(OnEventListener listener) {
        // Registration is lazy, so nothing is received until something subscribes; removing the
        // last listener leaves the receiver registered.
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_EVENT));
        }
        listeners.add(listener);
    }

    public void unsubscribe(OnEventListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Skips broadcasts that arrive before any subscription, and any other action.
        if (listeners == null || !ACTION_EVENT.equals(intent.getAction())) return;
        String name = intent.getStringExtra("name");
        // May be null when the intent has no extras; listeners receive it as it is.
        Bundle extras = intent.getExtras();
        for (OnEventListener listener : listeners) {
            listener.onEvent(name, extras);
        }
    }
}
