/*
 * Covers NewTopicActivity. The tag comes in through onActivityResult, the way the tag picker hands
 * it back, and the title bar's right text publishes. Once the success toast appears, the topic
 * stored on the server is checked for author and tag. The second test records twice through
 * TopicServerSupport.record and checks that a second, too-short clip leaves no voice on screen or
 * on the published topic.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalrimex.views.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.garbevan.smartask.R;
import popi.server.TopicRoutes;
import testsupport.TestServer;

/** The older publish screen: text and a tag are posted, and the server holds the topic. */
@RunWith(RobolectricTestRunner.class)
public class NewTopicActivityTest {

    @Test
    public void textWithATagIsPublished() {
        TestServer.Login me = TestServer.login();
        NewTopicActivity activity = Robolectric.buildActivity(NewTopicActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.topic_content)).setText("old screen topic");
        // Both codes are 123, the result code TagPickerTest sees the picker set. The tag arrives
        // as RESULT_NAME_TAGS, and the tag area must then show.
        activity.onActivityResult(123, 123, new Intent().putExtra("RESULT_NAME_TAGS", "oldtag"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topic_tag_container).getVisibility());
        ((TitleBar) activity.findViewById(R.id.titlebar)).getRightTextView().performClick();
        // The success toast marks that the server has answered, so the stored topic can be looked
        // up after it.
        TestServer.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        TopicRoutes.Topic topic = TestServer.get().topics.topics.values().stream()
                .filter(t -> t.text.equals("old screen topic")).findFirst().get();
        assertEquals(me.user, topic.user);
        // The tag sent with the topic is the first entry of the stored tagList.
        assertEquals("oldtag", topic.tagList.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aRecordingTooShortToKeepDropsTheEarlierClip() throws Exception {
        TestServer.login();
        // Granting microphone permission before setup lets the voice action open the recorder
        // instead of asking for permission.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        NewTopicActivity activity = Robolectric.buildActivity(NewTopicActivity.class).setup().get();
        java.io.File clip = java.io.File.createTempFile("clip", ".mp3");
        // The clip file gets a few bytes so it is not empty.
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // A 3-second clip is kept. Recording again at 0.5 seconds removes it, and the remove
        // button is hidden.
        TopicServerSupport.record(activity, R.id.topic_action_voice, clip.getPath(), 3f);
        TopicServerSupport.record(activity, R.id.topic_action_voice, clip.getPath(), 0.5f); // too short to keep
        assertEquals(View.GONE, activity.findViewById(R.id.topic_voice_remove).getVisibility());
        ((EditText) activity.findViewById(R.id.topic_content)).setText("no voice after all");
        ((TitleBar) activity.findViewById(R.id.titlebar)).getRightTextView().performClick();
        TestServer.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // An empty mp3 field on the stored topic means no clip was sent with it.
        assertEquals("", TestServer.get().topics.topics.values().stream()
                .filter(t -> t.text.equals("no voice after all")).findFirst().get().mp3);
    }
}
