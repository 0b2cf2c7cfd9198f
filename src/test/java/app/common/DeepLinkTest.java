/*
 * Tests opening links: a view intent sent to the dispatcher activity, and a Router.route call for
 * the image page. Each target screen is started through TrampolineActivity. throughTrampoline
 * therefore creates the trampoline from the intent the app started, checks that it finishes, and
 * returns the intent it started in turn. The tests inspect that intent for the screen class and
 * extras.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.common2.TrampolineActivity;
import app.router.Router;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.tools.DispatcherActivity;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import cn.garbevan.smartask.topic.views.ImageViewActivity;
import testsupport.TestServer;

/** Links: the popi:// dispatcher and the link handlers, which start their screen from a trampoline. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get(); // before the application is created
    }

    /** Creates the trampoline the app started and returns what it started in turn. */
    public static Intent throughTrampoline(Intent trampolineIntent) {
        // Fails at once if the app started something other than the trampoline.
        assertEquals(TrampolineActivity.class.getName(), trampolineIntent.getComponent().getClassName());
        TrampolineActivity trampoline = Robolectric.buildActivity(TrampolineActivity.class, trampolineIntent).setup().get();
        // The trampoline must finish right after starting its target, or it would stay on the back
        // stack.
        assertTrue(trampoline.isFinishing());
        return shadowOf(trampoline).getNextStartedActivity();
    }

    @Test
    public void dispatcherOpensHomeAndTheLinkedTopic() {
        Application app = RuntimeEnvironment.getApplication();
        // With HomePageActivity.instance cleared, the test expects the dispatcher to start home as
        // well as the linked topic.
        HomePageActivity.instance = null;
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("popi://dynamicDetail?id=abc"))).setup().get();
        assertTrue(dispatcher.isFinishing());
        // most recent first: the link's trampoline, then the one for home
        Intent topic = throughTrampoline(shadowOf(app).getNextStartedActivity());
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The link's id query value must arrive as the topic_id extra.
        assertEquals("abc", topic.getStringExtra("topic_id"));
        Intent home = throughTrampoline(shadowOf(app).getNextStartedActivity());
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void imageLinkOpensTheImageViewer() {
        Application app = RuntimeEnvironment.getApplication();
        // route must return true for this link. imageList carries one URL-encoded entry, so the
        // viewer should receive a one-element list.
        assertTrue(Router.route("popi://imagePage?imageList=%5B%22a.png%22%5D&initIndex=0"));
        Intent viewer = throughTrampoline(shadowOf(app).getNextStartedActivity());
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<String> images = viewer.getStringArrayListExtra("image_list");
        assertEquals(1, images.size());
    }
}
