/*
 * Shows a full-width dialog anchored to the bottom of the screen that records a voice clip of up
 * to 140 seconds, plays it back, and hands the file path and its length in seconds to a caller.
 * Taps on the animation view work as a small state machine. While no path has been reported, a tap
 * starts or stops the VoiceRecorder; once onRecordSuccess has stored a path, a tap replays that
 * file through the shared AudioPlayer. stopRecording works out the duration, reveals the finish
 * and cancel buttons and starts playback, and the recorder's ticker forces a stop past the limit.
 * The listeners, static helpers and lifecycle callbacks all share the public fields.
 */
package cn.garbevan.smartask.topic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import cn.garbevan.smartask.R;

import app.audio.AudioPlayer;
import app.audio.PlaybackCallbacks;
import app.audio.VoiceRecorder;
import app.base.BaseDialog;
import app.common2.DeviceUtils;
import app.common2.FileUtils;
import app.common2.Logger;

import common.util.AppUtils;

import java.io.File;

public class TopicVoiceRecordDialog extends BaseDialog {

    /**
     * Limit in seconds, used for both the hint text and the ticker's cutoff.
     */
    private static final int MAX_RECORD_SECONDS = 140;

    /**
     * Stores the callback on the new dialog before passing it the context; nothing is returned, so
     * the caller hears back only through the callback.
     */
    public static void show(Context context, RecordCallback callback) {
        TopicVoiceRecordDialog dialog = new TopicVoiceRecordDialog();
        dialog.callback = callback;
        dialog.attachContext(context);
    }

    public RecordCallback callback;
    public TextView hintText;
    public TextView statusText;
    public LottieAnimationView animationView;

    public AudioPlayer player;
    public VoiceRecorder recorder;
    public String voicePath;
    /**
     * Length in milliseconds; 0 means there is no usable recording.
     */
    public long recordDuration;
    /**
     * Stays 0 when startRecording threw, which makes stopRecording compute a duration of 0.
     */
    public long recordStartTime;
    /**
     * Set only when the ticker stops a recording for passing the limit.
     */
    public boolean timedOut = false;

    public TopicVoiceRecordDialog() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_topic_voice_record_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hintText = view.findViewById(R.id.hintText);
        statusText = view.findViewById(R.id.statusText);
        animationView = view.findViewById(R.id.animationView);

        setTextById(R.id.hintText, String.format("请将语音控制在%ds之内", MAX_RECORD_SECONDS));
        animationView.setImageResource(R.mipmap.topic_dialog_voice_record_bg_1);

        // A non-empty voicePath means a clip exists, so the tap replays it unless it is already
        // playing; otherwise the tap toggles recording.
        animationView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(voicePath)) {
                if(!player.isPlaying()) {
                    if (FileUtils.isFileExists(voicePath)) {
                        playFile(TopicVoiceRecordDialog.this, voicePath);
                    } else {
                        // Clearing both values sends the next tap down the recording branch.
                        voicePath = null;
                        recordDuration = 0;
                        AppUtils.showToast("录音文件不存在");
                    }
                }
            } else {
                if(!recorder.recording) {
                    try {
                        recorder.startRecording();
                        // Stamped only after startRecording returns, so a failed start leaves no
                        // start time.
                        recordStartTime = System.currentTimeMillis();
                        animationView.setAnimation("topic_voice_record/data.json");
                        animationView.playAnimation();
                        statusText.setText("录音中");
                    } catch (Exception e) {
                        recordStartTime = 0;
                        Logger.logError(e);
                        stopRecording();
                    }
                } else {
                    stopRecording();
                }
            }
        });

        findView(R.id.btn_finish).setOnClickListener(v -> {
            if (callback != null) {
                // Converts milliseconds to seconds, e.g. 12500 ms becomes 12.5f; voicePath is null
                // if nothing was recorded.
                callback.onRecordFinished(voicePath, recordDuration / 1000f);
            }
            dismissSafely();
        });
        findView(R.id.btn_cancle).setOnClickListener(v -> {
            cancelRecord(TopicVoiceRecordDialog.this);
            dismissSafely();
        });

        // Reuses the process-wide AudioPlayer.current, creating it on first use; onDestroy
        // releases this same shared instance.
        if(AudioPlayer.current == null) {
            AudioPlayer.current = new AudioPlayer();
        }
        player = AudioPlayer.current;

        recorder = new VoiceRecorder(new VoiceRecorder.RecordListener() {
            @Override
            public void onTicker(long durationMs) {
                // The cutoff is 140 * 1000 + 500 = 140500 ms, which allows half a second of grace.
                // Below it the hint shows whole elapsed seconds, e.g. 7999 ms shows "7s".
                if (durationMs >= MAX_RECORD_SECONDS * 1000 + 500) {
                    // The recording check keeps later ticks past the limit from calling
                    // stopRecording again.
                    if (recorder.recording) {
                        timedOut = true;
                        stopRecording();
                        hintText.setText(String.format("请将语音控制在%ds之内", MAX_RECORD_SECONDS));
                    }
                } else {
                    hintText.setText(String.format("%ds", durationMs / 1000));
                }
            }

            @Override
            public void onRecordError() {
            }

            @Override
            public void onRecordSuccess(String path) {
                voicePath = path;
            }
        });
    }

    /**
     * Stops any recording in progress and deletes the recorder's file if it is a regular file; it
     * leaves voicePath and recordDuration as they are.
     */
    public static void cancelRecord(TopicVoiceRecordDialog dialog) {
        Logger.logDebug(null, "cancelRecord");
        if(dialog.recorder.recording) {
            dialog.recorder.stopRecording();
        }
        File file = new File(dialog.recorder.filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    // 停止录音，录音时长有效时显示按钮并自动播放
    public final void stopRecording() {
        try {
            if (recorder.recording) recorder.stopRecording();
            // Duration is measured only when a start time was stamped; otherwise it is 0.
            recordDuration = recordStartTime > 0 ? System.currentTimeMillis() - recordStartTime : 0;
        } catch (Exception e) {
            recordDuration = 0;
            Logger.logError(e);
        }
        // With no positive duration, or once the view is gone, neither the buttons nor playback
        // appear.
        if (recordDuration <= 0 || getView() == null) return;
        findView(R.id.btn_cancle).setVisibility(View.VISIBLE);
        findView(R.id.btn_finish).setVisibility(View.VISIBLE);
        if (!player.isPlaying()) {
            playRecording(voicePath);
        }
    }

    /**
     * The listener is assigned after prepare is called. onPrepared switches to the preview
     * animation, and onCompleted pauses it and invites another tap.
     */
    public final void playRecording(String path) {
        statusText.setText("正在播放");
        player.prepare(path, true);
        player.listener = new PlaybackCallbacks.PlaybackListenerAdapter() {
            @Override
            public void onPrepared(long durationMs, PlaybackCallbacks control) {
                animationView.setAnimation("topic_voice_preview/data.json");
                animationView.playAnimation();
            }

            @Override
            public void onCompleted() {
                animationView.pauseAnimation();
                statusText.setText("点击播放");
            }
        };
    }

    @Override
    public void onConfigureWindow(Dialog dialog, WindowManager.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.TopToBottomAnim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width is set in onStart to the full screen width, and height wraps the content.
            int width = DeviceUtils.getScreenWidth();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 切换到其他页面或退出当前页面时，停止播放
        if (player != null && player.isPlaying()) {
            player.pause();
            if (player.prepared) {
                try {
                    player.mediaPlayer.seekTo(0);
                } catch (Exception e) {
                    Log.e("AudioPlayer", "seekTo", e);
                }
            }
        } else if (player != null && player.state == 2) {
            if (player.prepared) {
                try {
                    player.mediaPlayer.seekTo(0);
                } catch (Exception e) {
                    Log.e("AudioPlayer", "seekTo", e);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any recording still running and releases the shared player.
        if (recorder != null && recorder.recording) {
            recorder.stopRecording();
        }
        if (player != null) {
            player.release();
        }
    }

    public static void playFile(TopicVoiceRecordDialog dialog, String voicePath) {
        dialog.playRecording(voicePath);
    }

    /**
     * duration is in seconds, derived from milliseconds in the finish handler.
     */
    public interface RecordCallback {
        void onRecordFinished(String filePath, float duration);
    }
}
