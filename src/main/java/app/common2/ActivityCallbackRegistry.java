/*
 * Keeps a list of lifecycle listeners and registers each one with the Application for activity and
 * component callbacks. It also forwards two extra events, new intents and app foreground, which
 * other code must trigger through the dispatch methods. All list access holds the static LOCK
 * instance as its monitor, so every registry instance shares one lock.
 */
package app.common2;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ActivityCallbackRegistry {
  /**
   * Shared instance that is also the monitor for every method here.
   */
  public final static ActivityCallbackRegistry LOCK = new ActivityCallbackRegistry();
  public ArrayList<ActivityLifecycleListener> callbacks = new ArrayList<>();

  public void register(LifecycleCallbacks callbacks) {
    synchronized(LOCK) {
      this.callbacks.add(callbacks);
      AppContext.getApplication().registerActivityLifecycleCallbacks(callbacks);
      AppContext.getApplication().registerComponentCallbacks(callbacks);
    }
  }
  public void unregister(LifecycleCallbacks callbacks) {
    synchronized(LOCK) {
      this.callbacks.remove(callbacks);
      AppContext.getApplication().unregisterComponentCallbacks(callbacks);
      AppContext.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
    }
  }
  public void dispatchNewIntent(Activity activity, Intent intent) {
    synchronized(LOCK) {
      for (ActivityLifecycleListener callback : callbacks) {
        callback.onNewIntent(activity, intent);
      }
    }
  }
  public void dispatchForeground() {
    synchronized(LOCK) {
      for (ActivityLifecycleListener callback : callbacks) {
        callback.onAppForeground();
      }
    }
  }
}
