/*
 * Joins the platform activity-lifecycle and component callbacks with two extra events that
 * ActivityCallbackRegistry's dispatch methods deliver.
 */
package app.common2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;

public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
  void onAppForeground();
  void onNewIntent(Activity activity, Intent intent);
}
