/*
 * Covers TopicPublishActivity: posting text with a tag, keeping unsent text as a draft, and how
 * voice clips and pictures switch the title bar's publish text on and off. Voice tests either
 * drive TopicVoiceRecordDialog by clicking its views or use TopicServerSupport.record. The dialog
 * fragment is added asynchronously, so they first wait until it has a view. Screens built after a
 * draft was saved restore it, so tests that need an empty screen clear the text field first.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import com.zalrimex.views.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import popi.server.TopicRoutes;
import testsupport.TestServer;

/** Publishing a topic. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Test
    public void textWithATagIsPublished() {
        TestServer.Login me = TestServer.login();
        TopicPublishActivity activity = Robolectric.buildActivity(TopicPublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content_et)).setText("hello publish");
        // Both codes are 123, the result code the tag picker sets, and the tag name is travel.
        activity.onActivityResult(123, 123, new Intent().putExtra("RESULT_NAME_TAGS", "travel"));
        ((TitleBar) activity.findViewById(R.id.action_bar_host)).rightText.performClick();
        TestServer.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        TopicRoutes.Topic topic = TestServer.get().topics.topics.values().stream()
                .filter(t -> t.text.equals("hello publish")).findFirst().get();
        assertEquals(me.user, topic.user);
        assertEquals("travel", topic.tagList.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void unpublishedTextIsKeptAsADraft() {
        TestServer.login();
        ActivityController<TopicPublishActivity> first = Robolectric.buildActivity(TopicPublishActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.content_et)).setText("draft text");
        // Taking the first screen to destroy leaves its text as a draft, which a newly built
        // screen restores into the content field.
        first.pause().stop().destroy();
        TopicPublishActivity again = Robolectric.buildActivity(TopicPublishActivity.class).setup().get();
        assertEquals("draft text", ((EditText) again.findViewById(R.id.content_et)).getText().toString());
    }

    /** An empty publish screen of a logged-in user who lets it record. */
    private static TopicPublishActivity openWithTheMicrophone() {
        // Logging in and granting RECORD_AUDIO before setup lets the microphone button open the
        // recorder.
        TestServer.login();
        shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TopicPublishActivity activity = Robolectric.buildActivity(TopicPublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content_et)).setText(""); // no draft of another test
        return activity;
    }

    @Test
    public void recordedVoiceShowsItsPreviewAndEnablesPublishing() throws Exception {
        TopicPublishActivity activity = openWithTheMicrophone();
        TextView publish = ((TitleBar) activity.findViewById(R.id.action_bar_host)).rightText;
        // With no text, voice or picture, publish starts disabled.
        assertTrue(!publish.isEnabled());
        activity.findViewById(R.id.add_mic_btn).performClick();
        // The dialog fragment is added asynchronously, so the test waits until it is attached with
        // a view.
        TestServer.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TopicVoiceRecordDialog && f.getView() != null));
        Fragment dialog = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TopicVoiceRecordDialog).findFirst().get();
        View record = dialog.getView().findViewById(R.id.animationView);
        record.performClick(); // start
        // The sleep is real time and runs 100 ms past that one-second limit, so the clip is kept.
        Thread.sleep(1100); // a clip shorter than a second is dropped
        record.performClick(); // stop
        dialog.getView().findViewById(R.id.btn_finish).performClick();
        // The finish button hands the clip to the screen, and the preview shows once that is
        // handled.
        TestServer.await(() -> activity.findViewById(R.id.voice_preview).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rm_voice_btn).getVisibility());
        assertTrue(publish.isEnabled());
        // Removing the only content disables publish again.
        activity.findViewById(R.id.rm_voice_btn).performClick();
        assertTrue(!publish.isEnabled());
    }

    @Test
    public void aRecordingTooShortToKeepDropsTheEarlierClip() throws Exception {
        TopicPublishActivity activity = openWithTheMicrophone();
        File clip = File.createTempFile("clip", ".mp3");
        // A 3-second clip is kept, then a 0.5-second recording drops it. The remove button hides,
        // and publish is off again.
        TopicServerSupport.record(activity, R.id.add_mic_btn, clip.getPath(), 3f);
        TopicServerSupport.record(activity, R.id.add_mic_btn, clip.getPath(), 0.5f); // too short to keep
        assertEquals(View.GONE, activity.findViewById(R.id.rm_voice_btn).getVisibility());
        assertTrue(!((TitleBar) activity.findViewById(R.id.action_bar_host)).rightText.isEnabled());
    }

    @Test
    public void picturesAloneEnablePublishing() throws Exception {
        TestServer.login();
        TopicPublishActivity activity = Robolectric.buildActivity(TopicPublishActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.content_et)).setText(""); // no draft of another test
        TextView publish = ((TitleBar) activity.findViewById(R.id.action_bar_host)).rightText;
        assertTrue(!publish.isEnabled());
        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // Calls the picker's callback directly with one non-empty file, and that one picture is
        // enough to enable publish.
        activity.onSelected(Collections.singletonList(picture.getPath()));
        assertTrue(publish.isEnabled());
    }

    @Test
    public void closingTheRecorderWhileRecordingStopsIt() {
        TestServer.login();
        shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TopicPublishActivity activity = Robolectric.buildActivity(TopicPublishActivity.class).setup().get();
        activity.findViewById(R.id.add_mic_btn).performClick();
        TestServer.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TopicVoiceRecordDialog && f.getView() != null));
        TopicVoiceRecordDialog dialog = (TopicVoiceRecordDialog) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TopicVoiceRecordDialog).findFirst().get();
        dialog.getView().findViewById(R.id.animationView).performClick(); // start
        // Clicking the animation view starts the recorder.
        assertTrue(dialog.recorder.recording);
        dialog.dismiss();
        // Running the main looper's pending work lets the dismissal callbacks run, and they must
        // stop the recorder.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.recorder.recording);
    }
}
