/*
 * Wraps one MediaPlayer that plays one url at a time and reports prepare, progress, completion and
 * error to a listener. setDataSource prepares asynchronously, and onPrepared then records the
 * duration and can start playback itself; setDataSourceSync prepares on the calling thread. The
 * flags mIsPrepared, mIsPlaying and mIsRelease gate the calls, while mState separately tracks
 * playing, paused or stopped for isPause. While playing, a main-looper Handler polls the position
 * every PROGRESS_UPDATE_INTERVAL ms. After release, the next setDataSource builds a fresh player.
 */
package com.zalrimex.tools.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalrimex.utils.LogUtil;

/**
 * Describe: 音频播放
 */
public class AudioPlayer implements IAudioPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static String TAG = "AudioPlayer";
    private MediaPlayer mMediaPlayer;
    private boolean mIsPlaying;
    private boolean mIsPrepared;
    /**
     * Set by release and cleared by initPlayer. Both data-source methods check it before touching
     * the player.
     */
    private boolean mIsRelease;
    /**
     * Read in onPrepared. pause clears it, so an async prepare that finishes after a pause does
     * not start playback.
     */
    private boolean mAutoPlayOnPrepare;
    /**
     * Milliseconds as MediaPlayer reports them. start refuses to play while this is zero or less,
     * for example -1 for a stream of unknown length.
     */
    private long mDuration;
    private long mCurrent;
    private String mPlayUrl;
    private Handler mHandler;
    private Runnable mProgressRunnable;
    private AudioPlayerListener mAudioListener;

    public AudioPlayer() {
        initPlayer();
    }

    /**
     * Runs from the constructor and again after release. This object serves as the prepared,
     * completion and error listener.
     */
    private void initPlayer() {
        try {
            mMediaPlayer = new MediaPlayer();
            mIsRelease = false;
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            Log.e(TAG, "AudioPlayer", e);
        }
    }

    @Override
    public void seekTo(int position) {
        // Ignored until prepared, because MediaPlayer rejects seeks in its earlier states.
        if (mIsPrepared) {
            try {
                mMediaPlayer.seekTo(position);
            } catch (Exception e) {
                Log.e(TAG, "seekTo", e);
            }
        }
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    public long getCurrent() {
        return mCurrent;
    }

    @Override
    public String getPlayUrl() {
        return mPlayUrl;
    }

    @Override
    public void setAudioPlayerListener(AudioPlayerListener listener) {
        mAudioListener = listener;
    }

    @Override
    public void setDataSource(String url, boolean autoPlayOnPrepare) {
        // The url is stored before the calls that may throw, so getPlayUrl returns it even if
        // loading fails.
        mPlayUrl = url;
        try {
            if (isRelease()) {
                initPlayer();
            }
            // reset returns the player to the idle state, which allows setDataSource on a player
            // that has already played.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPlayUrl);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mIsPlaying = false;
            mIsPrepared = false;
            // Returns at once; onPrepared runs later on the player's callback thread.
            mMediaPlayer.prepareAsync();
            mAutoPlayOnPrepare = autoPlayOnPrepare;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public boolean isAutoPlayOnPrepare() {
        return mAutoPlayOnPrepare;
    }

    public void setAutoPlayOnPrepare(boolean autoPlayOnPrepare) {
        mAutoPlayOnPrepare = autoPlayOnPrepare;
    }

    @Override
    public void setDataSourceSync(String url) {
        // Blocks the caller until prepared. mAutoPlayOnPrepare is not consulted here, so playback
        // waits for start.
        mPlayUrl = url;
        try {
            if (isRelease()) {
                initPlayer();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPlayUrl);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mDuration = mMediaPlayer.getDuration();
            if (mAudioListener != null) {
                mAudioListener.onPrepare(mDuration, this);
            }
            mIsPrepared = true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Kept apart from the boolean flags; only isPause reads it.
     */
    private int mState;
    private final int STATE_INITIAL = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSE = 2;
    private final int STATE_STOP = 3;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so that a later resume plays from the beginning.
        mMediaPlayer.seekTo(0);
        mCurrent = 0;
        mIsPlaying = false;
        stopProgressTimer();
        mState = STATE_INITIAL;
        if (mAudioListener != null) {
            mAudioListener.onComplete();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration becomes known here, and start depends on it being positive.
        mDuration = mp.getDuration();
        mIsPrepared = true;
        if (mAutoPlayOnPrepare) {
            // start runs before the listener's onPrepare, so the listener sees playback already
            // begun.
            start();
        }
        if (mAudioListener != null) {
            mAudioListener.onPrepare(mDuration, this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.w(TAG, "what=" + what + "; extra=" + extra);
        mIsPrepared = false;
        // For what equal to -38 only, the player is stopped and released, so the next
        // setDataSource rebuilds it. Returning false makes MediaPlayer call onCompletion as well.
        if (what == -38) {
            stop();
            release();
        }
        if (mAudioListener != null) {
            mAudioListener.onError();
        }
        return false;
    }

    /**
     * mCurrent updates whenever the duration is positive, but onProgress fires only while playing.
     * A run reposts itself only while it is still the current runnable and a handler exists, so
     * stopProgressTimer, which nulls both, ends a run already in progress.
     */
    private Runnable getProgressRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mDuration > 0) {
                    long current = mMediaPlayer.getCurrentPosition();
                    mCurrent = current;
                    if (mAudioListener != null && mIsPlaying) {
                        mAudioListener.onProgress(current, mDuration);
                    }
                }
                if (mHandler != null && mProgressRunnable == this) {
                    mHandler.postDelayed(this, IAudioPlayer.PROGRESS_UPDATE_INTERVAL);
                }
            }
        };
    }

    /**
     * Stopping first keeps two loops from ever posting at once. Because stopProgressTimer nulls
     * both fields, a new Handler and a new runnable are always created.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mProgressRunnable == null) {
            mProgressRunnable = getProgressRunnable();
        }
        // The first report comes one interval, 30 ms, after playback starts.
        mHandler.postDelayed(mProgressRunnable, IAudioPlayer.PROGRESS_UPDATE_INTERVAL);
    }

    private void stopProgressTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mProgressRunnable);
        }
        mProgressRunnable = null;
        mHandler = null;
    }

    @Override
    public void start() {
        // Always restarts from position 0; resume is the call that continues from the current
        // position.
        if (mDuration > 0 && mIsPrepared) {
            try {
                mMediaPlayer.seekTo(0);
                mCurrent = 0;
                mMediaPlayer.start();
                mState = STATE_PLAYING;
                mIsPlaying = true;
                startProgressTimer();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // An empty url counts as not playing, whatever the flag says.
        return !TextUtils.isEmpty(mPlayUrl) && mIsPlaying;
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public boolean isRelease() {
        return mIsRelease;
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        mMediaPlayer.pause();
        mState = STATE_PAUSE;
        mIsPlaying = false;
        // Clearing auto-play stops a pending async prepare from starting playback after the user
        // has paused.
        mAutoPlayOnPrepare = false;
        stopProgressTimer();
    }

    @Override
    public void resume() {
        // Continues from the paused position, unlike start, which seeks to 0.
        if (mIsPrepared) {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
            mIsPlaying = true;
            startProgressTimer();
        }
    }

    @Override
    public void stop() {
        // Only a playing player is stopped. A stopped MediaPlayer needs a new prepare, so
        // mIsPrepared is cleared; a paused one stays prepared.
        if (isPlaying()) {
            mMediaPlayer.stop();
            mIsPrepared = false;
        }
        mState = STATE_STOP;
        mIsPlaying = false;
        stopProgressTimer();
    }

    @Override
    public void release() {
        if (isPlaying()) {
            mMediaPlayer.stop();
        }
        stopProgressTimer();
        // After this, only setDataSource or setDataSourceSync brings playback back, through
        // initPlayer.
        mMediaPlayer.release();
        mIsRelease = true;
    }

    /**
     * 当前状态是否是暂停
     */
    @Override
    public boolean isPause() {
        return mState == STATE_PAUSE;
    }


}
