/*
 * Records microphone audio as AAC into an MPEG-4 .m4a temp file and reports elapsed time to a
 * listener. Each startRecorder creates and starts a fresh MediaRecorder; a main-looper Handler
 * then posts a runnable every 30 ms carrying the milliseconds since start. stopRecorder, or a
 * server-died error, goes through releaseRecorder. That method ends the progress loop and finishes
 * the file, handing its path to onStopped, or calls onError if stopping fails. reset deletes the
 * latest file when asked.
 */
package com.zalrimex.tools.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.common2.AppContext;
import app.common2.FileUtils;
import com.zalrimex.utils.LogUtil;

import java.io.File;

/**
 * Describe: 音频录制
 */
public class AudioRecorder implements IAudioRecorder {
    private MediaRecorder mMediaRecorder;
    private boolean mIsRecording = false;
    private long mStartTime = 0;
    /**
     * Path of the latest recording. Each start replaces it, so reset can only delete the newest
     * file.
     */
    private String cacheFile = "";
    private Handler mHandler;
    private AudioRecorderListener mRecordListener;

    public AudioRecorder(AudioRecorderListener listener) {
        mHandler = new Handler(Looper.getMainLooper());
        mRecordListener = listener;
    }

    @Override
    public void startRecorder() {
        // A second start while recording is ignored.
        if (mIsRecording) {
            return;
        }
        File cacheDir = FileUtils.getTmpDir(AppContext.get());
        // Named by the start time in milliseconds, with .m4a to match the MPEG-4 and AAC settings
        // below.
        File tmpFile = new File(cacheDir, System.currentTimeMillis() + ".m4a");
        cacheFile = tmpFile.getAbsolutePath();
        LogUtil.w("cacheFile=" + cacheFile);
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source before output format, format before encoder and
        // output file, and all of them before prepare.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 输出格式
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 音频编码
        mMediaRecorder.setOutputFile(cacheFile);
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // Only a dead media server triggers a release from this listener.
                if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
                    AudioRecorder.this.releaseRecorder();
                }
            }
        });
        try {
            // 准备录制
            mMediaRecorder.prepare();
            // 开始录制
            mMediaRecorder.start();
        } catch (Exception e) {
            // After onError the recorder is released and the method returns without starting.
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mRecordListener != null) {
                mRecordListener.onError();
            }
            return;
        }
        if (mRecordListener != null) {
            // onRecord(0) marks the start before the first timed tick.
            mRecordListener.onRecord(0);
        }
        // 记录开始时间
        mStartTime = System.currentTimeMillis();
        // Set only once the recorder has actually started, so stopRecorder ignores calls before
        // that point.
        mIsRecording = true;
        updateProgress();
    }

    private void checkCacheRoot() {
        String cacheRoot = AppContext.get().getCacheDir().getAbsolutePath();
        File tmpCacheDir = new File(cacheRoot);
        if (!tmpCacheDir.exists()) {
            tmpCacheDir.mkdirs();
        }
        File[] files = tmpCacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
            }
        }
    }

    // 定时器
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick reports elapsed milliseconds, e.g. 1530 at 1.53 s, and reposts only while
            // recording.
            if (mRecordListener != null) {
                mRecordListener.onRecord(System.currentTimeMillis() - mStartTime);
            }
            if (mIsRecording) {
                updateProgress();
            }
        }
    };

    // 定时回调录制进度
    private void updateProgress() {
        // 30 ms between ticks, the same value as IAudioPlayer.PROGRESS_UPDATE_INTERVAL but not
        // read from it.
        mHandler.postDelayed(mProgressRunnable, 30);
    }

    private void stopUpdateProgress() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    @Override
    public void stopRecorder() {
        if (!mIsRecording) {
            return;
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        // Removing the tick first means no onRecord arrives after onStopped or onError.
        stopUpdateProgress();
        try {
            // stop() throws when no valid audio was captured; onError then replaces onStopped, the
            // recorder is still released and the fields below are still cleared.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            if (mRecordListener != null) {
                mRecordListener.onStopped(cacheFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            if (mRecordListener != null) {
                mRecordListener.onError();
            }
        }
        // Cleared in both outcomes so the next startRecorder builds a new recorder.
        mMediaRecorder = null;
        mIsRecording = false;
    }

    @Override
    public void reset(boolean clearTmp) {
        // Only the file is touched; the recording state and the stored path stay as they are.
        if (clearTmp) {
            File file = new File(cacheFile);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * onRecord receives elapsed milliseconds, onStopped the finished file path, and onError a
     * failure in starting or stopping.
     */
    public interface AudioRecorderListener {
        void onRecord(long duration);

        void onStopped(String path);

        void onError();
    }
}
