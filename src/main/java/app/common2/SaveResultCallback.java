/*
 * Receives a save's success flag and absolute file path, on the main thread.
 */
package app.common2;

public interface SaveResultCallback {
  public void onSaved(boolean success, String path);
}
