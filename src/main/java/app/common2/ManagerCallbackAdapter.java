/*
 * Event callback that casts each listener to AppManager.AppListener and calls onAppEvent, ignoring
 * the event arguments.
 */
package app.common2;

import com.zalrimex.utils.AppManager;

public class ManagerCallbackAdapter implements EventDispatcher.Callback {
  public ManagerCallbackAdapter(AppManager manager) {}

  @Override
  public void onEvent(Object listener, Object[] args) {
    ((AppManager.AppListener)listener).onAppEvent();
  }
}
