/*
 * Records microphone audio into a new timestamped .m4a file in the temporary directory and reports
 * through RecordListener. startRecording configures and starts a MediaRecorder, and then a
 * main-looper Handler runs timerRunnable every 30 ms to report elapsed milliseconds. stopRecording
 * cancels the timer, finishes the recorder and reports either the file path or an error.
 */
package app.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.common2.AppContext;
import app.common2.FileUtils;
import app.common2.Logger;

import java.io.File;

public class VoiceRecorder {

  public MediaRecorder recorder;
  public RecordListener listener;
  public long startTime = 0;
  public String filePath = "";
  public boolean recording = false;

  public Handler handler = new Handler(Looper.getMainLooper());
  public Runnable timerRunnable = new Runnable() {
    @Override
    public void run() {
      if (listener != null) {
        long millis = System.currentTimeMillis() - startTime;
        listener.onTicker(millis);
      }

      // Reposts only while recording is set, so clearing the flag also ends the loop.
      if (recording) {
        handler.postDelayed(timerRunnable, 30);
      }
    }
  };

  public VoiceRecorder(RecordListener listener) {
    this.listener = listener;
  }

  public final void stopRecording() {
    handler.removeCallbacks(timerRunnable);

    try {
      recorder.stop();
      recorder.release();
      if (listener != null) {
        listener.onRecordSuccess(filePath);
      }
    } catch (Exception e) {
      // If stop or release throws, the recorder is released and the listener gets an error instead
      // of the path.
      Logger.logException(e);
      if (recorder != null) {
        recorder.release();
        if (listener != null) {
          listener.onRecordError();
        }
      }
    }

    // Resetting both fields lets the next startRecording get past its guard.
    recorder = null;
    recording = false;
  }

  public void startRecording() {
    if (recording) {
      return;
    }

    filePath = new File(FileUtils.getTmpDir(AppContext.get()),
        System.currentTimeMillis() + ".m4a").getAbsolutePath();
    Logger.e(null, "cacheFile=" + filePath);

    recorder = new MediaRecorder();
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    recorder.setAudioChannels(1);
    recorder.setAudioEncodingBitRate(128000);
    recorder.setAudioSamplingRate(44100);
    recorder.setOutputFile(filePath);

    recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
      @Override
      public void onError(MediaRecorder mr, int what, int extra) {
        // Only a dead media server stops the recording here; other errors are ignored.
        if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
          stopRecording();
        }
      }
    });

    try {
      recorder.prepare();
      recorder.start();
    } catch (Exception e) {
      // A failed prepare or start releases the recorder and reports an error; recording stays
      // false and no timer is posted.
      Logger.logException(e);
      recorder.release();
      recorder = null;
      if (listener != null) {
        listener.onRecordError();
      }
      return;
    }

    if (listener != null) {
      listener.onTicker(0L);
    }

    // startTime is taken only after start succeeds, so each tick measures time since capture
    // began.
    startTime = System.currentTimeMillis();
    recording = true;
    handler.postDelayed(timerRunnable, 30);
  }

  public interface RecordListener {

    void onTicker(long millis);

    void onRecordError();

    void onRecordSuccess(String path);
  }
}
