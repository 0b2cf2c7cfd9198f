package imkit.component;

import android.media.MediaPlayer;

/** Plays the chat's voice messages; the chat stops it when it pauses. */
public class PlaybackController {
    public static final PlaybackController instance = new PlaybackController();

    public MediaPlayer player;

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
