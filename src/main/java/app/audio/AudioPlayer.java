/*
 * Wraps one MediaPlayer in a small state machine for playing audio from a URL or path. prepare
 * loads a source asynchronously, and onPrepared records the duration and calls play when autoPlay
 * was requested. pause, stop and onCompletion each halt the progress loop and notify the listener.
 * While playing, a ProgressTicker on a main-looper Handler copies the current position into
 * position every 30 ms. release frees the MediaPlayer, and the released flag makes the next
 * prepare build a new one.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.common2.Logger;

public class AudioPlayer implements PlaybackCallbacks,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

  public static final int STATE_IDLE = 0;
  public static final int STATE_PLAYING = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_STOPPED = 3;

  public MediaPlayer mediaPlayer;
  public String dataSource;

  /**
   * Holds one of the STATE_ constants: play sets PLAYING, pause sets PAUSED, stop sets STOPPED and
   * completion sets IDLE.
   */
  public int state = STATE_IDLE;
  public PlaybackListener listener;

  public boolean autoPlay;
  public boolean prepared;
  public boolean playing;
  /**
   * Holds the milliseconds reported by getDuration in onPrepared; play does nothing while this is
   * zero.
   */
  public long duration;
  /**
   * Holds the last position in milliseconds, written by ProgressTicker.
   */
  public long position;

  public Handler handler;
  public Runnable progressRunnable;

  public boolean released;  // a released player is re-created before reuse

  public AudioPlayer() {
    initPlayer();
  }

  public final void initPlayer() {
    try {
      released = false;
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnErrorListener(this);
    } catch (Exception e) {
      Log.e("AudioPlayer", "AudioPlayer", e);
    }
  }

  public boolean isPlaying() {
    // Needs both a non-empty source and the playing flag, so a player that never got a source
    // reports false.
    return !TextUtils.isEmpty(dataSource)
        && playing;
  }

  public void pause() {
    try {
      mediaPlayer.pause();
    } catch (Exception e) {
      Logger.logException(e);
    }
    state = STATE_PAUSED;
    playing = false;
    // Clearing autoPlay stops a prepare that is still in progress from starting playback when
    // onPrepared arrives.
    autoPlay = false;
    stopProgressUpdates();
    if (listener != null) {
      listener.onPaused();
    }
  }

  public void release() {
    try {
      if (isPlaying()) {
        mediaPlayer.stop();
      }
      stopProgressUpdates();
      mediaPlayer.release();
    } catch (Exception e) {
      Logger.logException(e);
    }

    // Clears the shared static slot and drops the listener, so no later callback reaches it.
    current = null;
    listener = null;
    released = true;
  }

  public void play() {
    if (duration > 0 && prepared) {
      try {
        // Seeks to zero first, so every play starts the track from the beginning, even after a
        // pause.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        state = STATE_PLAYING;
        playing = true;
        startProgressUpdates();
        if (listener != null) {
          listener.onStarted();
        }
      } catch (Exception e) {
        Logger.logException(e);
      }
    }
  }

  public final void startProgressUpdates() {
    // Removes any pending tick and then builds a fresh handler and ticker, so two loops never run
    // at once.
    stopProgressUpdates();
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }

    if (progressRunnable == null) {
      progressRunnable = new ProgressTicker(this);
    }
    handler.postDelayed(progressRunnable, 30);
  }

  public void stop() {
    if (isPlaying()) {
      try {
        mediaPlayer.stop();
      } catch (Exception e) {
        Logger.logException(e);
      }
    }
    state = STATE_STOPPED;
    playing = false;
    stopProgressUpdates();

    if (listener != null) {
      listener.onStopped();
    }
  }

  public final void stopProgressUpdates() {
    if (handler != null) {
      handler.removeCallbacks(progressRunnable);
    }
    // Nulling both makes the next start build a new handler and a new ticker.
    progressRunnable = null;
    handler = null;
  }

  //--------- MediaPlayer Listeners -----------

  @Override
  public void onCompletion(MediaPlayer player) {
    mediaPlayer.seekTo(0);
    playing = false;
    stopProgressUpdates();
    state = STATE_IDLE;

    if (listener != null) {
      listener.onCompleted();
    }
  }

  @Override
  public boolean onError(MediaPlayer player, int what, int extra) {
    Logger.e("AudioPlayer", "what=" + what + "; extra=" + extra);
    prepared = false;
    // For error code -38 the player is stopped and released, and the released flag makes the next
    // prepare build a new MediaPlayer.
    if (what == -38) {
      stop();
      release();
    }

    if (listener instanceof PlaybackListenerAdapter) {
      // only listeners that extend the adapter are cast
      PlaybackListenerAdapter adapter = (PlaybackListenerAdapter) listener;
    }
    // Returning false lets MediaPlayer go on to call onCompletion.
    return false;
  }

  @Override
  public void onPrepared(MediaPlayer player) {
    duration = player.getDuration();
    prepared = true;
    if (autoPlay) {
      play();
    }

    if (listener != null) {
      listener.onPrepared(duration, this);
    }
  }

  public void prepare(String url, boolean play) {
    dataSource = url;
    try {
      if (released) {
        // A released MediaPlayer cannot be reset, so it is replaced first.
        initPlayer();
      }
      mediaPlayer.reset();
      mediaPlayer.setDataSource(dataSource);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

      playing = false;
      prepared = false;

      mediaPlayer.prepareAsync();
      // onPrepared reads this flag to decide whether to start playback.
      autoPlay = play;
    } catch (Exception e) {
      Logger.logException(e);
    }
  }

  public static AudioPlayer current;
}
