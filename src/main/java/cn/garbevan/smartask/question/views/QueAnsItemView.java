/*
 * List row for a question-answer pair. It inflates its layout as its own children and stops voice
 * playback when its window is no longer visible.
 */
package cn.garbevan.smartask.question.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.VoiceView;

import app.audio.AudioPlayer;

/**
 * 问答对列表项，自身处理语音播放逻辑
 */
public class QueAnsItemView extends ConstraintLayout {

    public QueAnsItemView(Context context) {
        this(context, null);
    }

    public QueAnsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QueAnsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_question_answer_item, this, true);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs when the window becomes hidden or gone while the global AudioPlayer.current is
        // playing. It stops this row's voice_view, and a row without that view is skipped. The
        // check is on the shared player, so it fires even if another row started playback.
        if (visibility != View.VISIBLE) {
            AudioPlayer audioPlayer = AudioPlayer.current;
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                VoiceView voiceView = this.findViewById(R.id.voice_view);
                if (voiceView != null) {
                    voiceView.stop();
                }
            }
        }
    }
}
