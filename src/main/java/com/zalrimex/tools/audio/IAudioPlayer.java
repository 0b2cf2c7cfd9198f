/*
 * Declares the playback contract that AudioPlayer fulfils: loading a url either asynchronously or
 * blocking, start, pause, resume, stop and release, plus state queries and a listener for prepare,
 * progress, completion and error.
 */
package com.zalrimex.tools.audio;

/**
 * Describe: 音频播放器接口
 */
public interface IAudioPlayer {

    /**
     * Milliseconds between onProgress calls while playing.
     */
    long PROGRESS_UPDATE_INTERVAL = 30;

    long getDuration();

    void seekTo(int position);

    boolean isPause();
    /**
     * 设置音频播放监听事件
     * @param listener
     */
    void setAudioPlayerListener(AudioPlayerListener listener);

    /**
     * 设置播放源
     * @param uri
     */
    void setDataSource(String uri, boolean autoPlayOnPrepare);

    void setDataSourceSync(String uri);

    /**
     * 开始播放
     */
    void start();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 停止
     */
    void stop();

    /**
     * 释放相关资源
     */
    void release();

    String getPlayUrl();

    interface AudioPlayerListener {
        /**
         * The duration is in milliseconds, as known at prepare time.
         */
        void onPrepare(long duration, IAudioPlayer player);
        void onProgress(long current, long duration);
        void onComplete();
        void onError();
    }
}
