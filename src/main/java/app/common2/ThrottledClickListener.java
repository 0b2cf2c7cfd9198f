/*
 * Abstract click listener carrying a last-click time and an enabled flag for subclasses.
 */
package app.common2;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
  public long lastClickTime = 0;
  public boolean enabled = true;
}
