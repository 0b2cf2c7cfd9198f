/*
 * Drives a voice view from playback events. Prepare and start run the animation and post the
 * view's countdown task. Stop, completion and pause all go through the view's stop method.
 */
package app.topic.adapter;

import app.audio.PlaybackCallbacks;
import app.audio.PlaybackCallbacks.PlaybackListenerAdapter;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.VoiceView;

public class VoiceViewListener extends PlaybackListenerAdapter {

    public final VoiceView voiceView;

    public VoiceViewListener(VoiceView view) {
        this.voiceView = view;
    }

    @Override public void onPrepared(long duration, PlaybackCallbacks mp) {
        // The start time and state are set before the countdown task is posted, so both are in
        // place when the task first runs.
        voiceView.startTime = System.currentTimeMillis();
        voiceView.state = 1;
        // The animation starts only when it isn't already running, so a repeated event does not
        // restart it.
        if (!voiceView.lottieView.isAnimating()) {
            voiceView.lottieView.playAnimation();
        }
        voiceView.post(voiceView.countdownTask);
    }

    @Override public void onStopped() {
        voiceView.stop();
    }

    @Override public void onStarted() {
        if (!voiceView.lottieView.isAnimating()) {
            voiceView.lottieView.playAnimation();
        }
        voiceView.post(voiceView.countdownTask);
        voiceView.playIcon.setImageResource(R.drawable.ic_btn_stop_play);
    }

    @Override public void onCompleted() {
        voiceView.stop();
    }

    @Override public void onPaused() {
        voiceView.stop();
    }
}
