package com.zalrimex.tools.audio;

/**
 * Describe: 音频录制接口 (the members AudioRecorder implements)
 */
public interface IAudioRecorder {

    void startRecorder();

    void stopRecorder();

    void reset(boolean clearTmp);

    boolean isRecording();
}
