/*
 * Polls the player's position on its handler every 30 ms; AudioPlayer posts it in
 * startProgressUpdates and removes it in stopProgressUpdates.
 */
package app.audio;

public class ProgressTicker implements Runnable {
  public final AudioPlayer player;

  public ProgressTicker(AudioPlayer player) {
    this.player = player;
  }
  public void run() {
    // Reads the position only once a duration is known.
    if (player.mediaPlayer != null && player.duration > 0) {
      long millis = player.mediaPlayer.getCurrentPosition();
      player.position = millis;
      PlaybackCallbacks.PlaybackListener listener = player.listener;
      if (listener instanceof PlaybackCallbacks.PlaybackListenerAdapter && player.playing) {
        // only listeners that extend the adapter are cast
        PlaybackCallbacks.PlaybackListenerAdapter adapter = (PlaybackCallbacks.PlaybackListenerAdapter) listener;
      }
    }
    player.handler.postDelayed(this, 30);
  }
}
