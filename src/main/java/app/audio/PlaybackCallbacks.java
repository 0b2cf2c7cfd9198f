/*
 * Declares the playback event listener and a no-op adapter, so a caller can override only the
 * events it needs.
 */
package app.audio;

public interface PlaybackCallbacks {
  interface PlaybackListener {
    void onStarted();
    void onPaused();
    void onStopped();
    void onCompleted();
    void onPrepared(long duration, PlaybackCallbacks player);
  }

  class PlaybackListenerAdapter implements PlaybackListener {
    public void onStarted() {
    }

    public void onPaused() {
    }

    public void onStopped() {

    }

    public void onCompleted() {

    }

    public void onPrepared(long duration, PlaybackCallbacks player) {

    }
  }
}
