/*
 * Checks the tag detail screen. Two new users each post a topic carrying the same tag. The screen
 * is then started for that tag through its static start method. It must list both topics, the tag
 * name with a leading '#', and a count text for two topics. Robolectric does not launch activities
 * on its own, so the intent the application recorded is built into an activity by hand.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.topictag.TopicTagDetaliActivity;
import testsupport.TestServer;

/** The older tag page: it lists the tag's topics and shows their count in its header. */
@RunWith(RobolectricTestRunner.class)
public class TopicTagDetaliActivityTest {

    @Test
    public void tagPageListsItsTopicsAndCount() {
        // The tag value is sent with a trailing comma, while the lookup below reads the tag under
        // its bare name.
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "old tag one", "tag", "oldtagpage,");
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "old tag two", "tag", "oldtagpage,");
        TestServer.login();
        JsonObject tag = TestServer.get().topics.tags.get("oldtagpage");
        // The item carries only the server-assigned id read above and the tag's name.
        Topic.TagItem item = new Topic.TagItem();
        item.id = tag.get("id").getAsInt();
        item.name = "oldtagpage";
        TopicTagDetaliActivity.start(RuntimeEnvironment.getApplication(), item);
        // Picks up the intent that the static start method recorded on the application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TopicTagDetaliActivity activity = Robolectric.buildActivity(TopicTagDetaliActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Loading is asynchronous, so the test waits for the first topic. Once it is shown, the
        // second topic and the tag header are checked without waiting.
        TestServer.await(() -> TopicServerSupport.find(root, "old tag one") != null);
        assertNotNull(TopicServerSupport.find(root, "old tag two"));
        assertNotNull(TopicServerSupport.find(root, "#oldtagpage"));
        TestServer.await(() -> TopicServerSupport.find(root, "2条动态") != null);
        TestServer.settle();
    }
}
