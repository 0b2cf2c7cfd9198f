/*
 * Checks the voice record dialog end to end under Robolectric. The first tap on the animation view
 * starts recording to an .m4a path, and the hint shows elapsed whole seconds. The second tap stops
 * recording, stores the path and prepares it for playback, and the finish button hands the path to
 * the callback. A 1000 ms media entry is registered so the player can prepare the empty file.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;

/** Recording a voice clip in the record dialog. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Clears the static current player so state from another test cannot carry over.
        AudioPlayer.current = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Advances the paused main looper by the given time, running posted tasks and delayed ticks
     * that fall due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void recordStopAndFinishHandsBackTheClip() throws Exception {
        List<String> finished = new ArrayList<>();
        TopicVoiceRecordDialog.show(activity, (path, seconds) -> finished.add(path));
        // idle(0) runs the pending fragment transaction so the dialog is listed among the
        // fragments.
        idle(0);
        TopicVoiceRecordDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last TopicVoiceRecordDialog found.
            dialog = f instanceof TopicVoiceRecordDialog ? (TopicVoiceRecordDialog) f : dialog;
        }
        dialog.findView(R.id.animationView).performClick();
        assertTrue(dialog.recorder.recording);
        String path = dialog.recorder.filePath;
        assertTrue(path.endsWith(".m4a"));
        new File(path).createNewFile(); // the shadow recorder writes no file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A real sleep is needed because startTime is wall-clock time, which idling the looper
        // does not advance.
        Thread.sleep(1100);
        // before and after bracket the looper tick. The shown seconds must lie between elapsed
        // time just before and just after it, for example 1 and 1 after 1.1 s.
        long before = (System.currentTimeMillis() - dialog.recorder.startTime) / 1000;
        idle(40);
        long after = (System.currentTimeMillis() - dialog.recorder.startTime) / 1000; // 1 unless the machine is slow
        String shown = ((TextView) dialog.findView(R.id.hintText)).getText().toString();
        // The hint is a number followed by "s", such as "1s", so the last character is cut off
        // before parsing.
        long seconds = Long.parseLong(shown.substring(0, shown.length() - 1));
        assertTrue(shown, shown.endsWith("s") && before <= seconds && seconds <= after);

        dialog.findView(R.id.animationView).performClick();
        idle(0);
        // idle(0) first lets the stop run its posted work, so recording, voicePath and the player
        // are checked after it.
        assertFalse(dialog.recorder.recording);
        assertEquals(path, dialog.voicePath);
        // the clip plays back at once
        assertEquals(path, dialog.player.dataSource);
        assertTrue(dialog.player.prepared);

        dialog.findView(R.id.btn_finish).performClick();
        assertEquals(path, finished.get(0));
    }
}
