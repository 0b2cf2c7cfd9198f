/*
 * Shows one voice clip and toggles its playback through the shared AudioPlayer.current. prepare
 * binds a url and a length and resets the label. A click stops the clip when state is 1; otherwise
 * it stops whatever the shared player was doing, gives the player a VoiceViewListener for this
 * view and prepares the url. stop detaches that listener only if it still points at this view,
 * stops the player only if it is playing this url, and then resets the icon, the animation and the
 * label. While state is 1, countdownTask redraws the remaining seconds every half second.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garbevan.smartask.R;

import com.airbnb.lottie.LottieAnimationView;

import app.audio.AudioPlayer;
import app.topic.adapter.VoiceViewListener;

/** A voice clip: play icon, wave animation and the seconds left; a tap plays or stops it. */
public class VoiceView extends LinearLayout implements View.OnClickListener {

    public interface ActionListener {
    }

    public LottieAnimationView lottieView;
    public ImageView playIcon;
    public TextView durationText;
    public String url;
    public int seconds;
    public long startTime;
    /**
     * onClick, prepare and countdownTask all treat 1 as playing; stop resets it to 0.
     */
    public int state;
    public ActionListener actionListener;

    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Ends the repost loop as soon as state leaves 1.
            if (state != 1) {
                return;
            }
            // Whole seconds elapsed since startTime, by integer division; e.g. a 10 s clip that is
            // 3.7 s in shows 10 - 3 = 7.
            long left = seconds - (System.currentTimeMillis() - startTime) / 1000L;
            // Clamped, so an overrun shows 0 instead of a negative number.
            durationText.setText(Math.max(0L, left) + "″");
            postDelayed(this, 500L);
        }
    };

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2E86DE);
        LayoutInflater.from(context).inflate(R.layout.view_voice, this, true);
        lottieView = findViewById(R.id.voice_lottie);
        playIcon = findViewById(R.id.voice_play_icon);
        durationText = findViewById(R.id.voice_duration);
        setOnClickListener(this);
    }

    public void prepare(String url, int seconds) {
        // Rebinding a playing view to a different url stops the old clip first; the same url keeps
        // playing.
        if (state == 1 && !TextUtils.equals(this.url, url)) {
            stop();
        }
        this.url = url;
        this.seconds = seconds;
        durationText.setText(seconds + "″");
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every VoiceView shares this one player, which is created on the first click.
        if (AudioPlayer.current == null) {
            AudioPlayer.current = new AudioPlayer();
        }
        AudioPlayer player = AudioPlayer.current;
        if (state == 1) {
            stop();
            return;
        }
        // Stops any clip another view started, so the shared player begins fresh with this url.
        player.stop();
        player.listener = new VoiceViewListener(this);
        player.prepare(url, true);
    }

    public void stop() {
        AudioPlayer player = AudioPlayer.current;
        // Only touches the player when it holds this view's url, so a clip started by another view
        // keeps running.
        if (player != null && TextUtils.equals(player.dataSource, url)) {
            // Clears the listener only when it belongs to this view, so a newer view's listener is
            // kept.
            if (player.listener instanceof VoiceViewListener && ((VoiceViewListener) player.listener).voiceView == this) {
                player.listener = null;
            }
            if (player.isPlaying()) {
                player.stop();
            }
        }
        state = 0;
        lottieView.cancelAnimation();
        playIcon.setImageResource(R.drawable.ic_btn_play);
        // Cancels the pending countdown so it cannot overwrite the label reset below.
        removeCallbacks(countdownTask);
        durationText.setText(seconds + "″");
    }
}
