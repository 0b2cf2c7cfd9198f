/*
 * Ends the process with status 0 when run; ignores its constructor argument.
 */
package app.common2;

import com.zalrimex.utils.AppManager;

public class ExitRunnable implements Runnable {
  public ExitRunnable(AppManager manager) {}

  @Override
  public void run() {
    System.exit(0);
  }
}
