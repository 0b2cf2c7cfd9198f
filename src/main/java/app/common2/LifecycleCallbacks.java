/*
 * No-op base for ActivityLifecycleListener that covers activity lifecycle, foreground, new-intent,
 * exit, memory and configuration events. A subclass overrides only the events it needs. Every body
 * is empty, so an instance that overrides nothing reacts to no event.
 */
package app.common2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 页面生命周期回调的空实现, 子类按需改写.
 */
public abstract class LifecycleCallbacks implements ActivityLifecycleListener {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onAppExit() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
