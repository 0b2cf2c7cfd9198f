/*
 * Opens the image viewer as the app does: it calls a static starter, takes the intent the
 * application recorded and builds the activity from it. The tests check the "n/total" counter, the
 * back button, that an intent with no images closes the viewer, and that the topic variant keeps
 * its menu and footer. The paths point to no real file, so image content is never checked.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.ImageViewActivity;

/** The image viewer opened on a list of images. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * The index is zero-based and picks the page to open on. The trailing true is passed to
     * startList as it stands.
     */
    private static ImageViewActivity open(int index, String... images) {
        Application app = RuntimeEnvironment.getApplication();
        ImageViewActivity.startList(app, Arrays.asList(images), index, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
    }

    @Test
    public void counterFollowsTheSwipedPage() {
        ImageViewActivity activity = open(1, "/nowhere/a.jpg", "/nowhere/b.jpg", "/nowhere/c.jpg");
        TextView counter = activity.findViewById(R.id.count_view);
        // Index 1 of three images shows as "2/3": the counter is the current index plus one over
        // the list size.
        assertEquals("2/3", counter.getText().toString());
        ViewPager2 pager = activity.imageBanner.findViewById(R.id.content_pager);
        // Switching without smooth scroll moves the page at once, so the counter is already
        // updated when it is read.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", counter.getText().toString());
    }

    @Test
    public void tappingBackClosesAndAnEmptyListNeverOpens() {
        ImageViewActivity activity = open(0, "/nowhere/a.jpg");
        activity.findViewById(R.id.back_view).performClick();
        assertTrue(activity.isFinishing());
        // An intent with no extras carries no image list, and the viewer finishes itself during
        // setup.
        ImageViewActivity empty = Robolectric.buildActivity(ImageViewActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void topicImagesOpenAtTheTappedOneWithTheTopicMenuAndFooter() throws Exception {
        // One comma-separated field carries the topic's three image paths.
        testsupport.TestServer.post(testsupport.TestServer.newUser(), "/dynamic/dynamic", "txt_content", "three pictures",
                "img_content", "/nowhere/1.jpg,/nowhere/2.jpg,/nowhere/3.jpg");
        testsupport.TestServer.Login me = testsupport.TestServer.login();
        popi.server.TopicRoutes.Topic t = testsupport.TestServer.get().topics.topics.values().stream()
                .filter(x -> x.text.equals("three pictures")).findFirst().get();
        // The server's JSON for the topic, as the logged-in user sees it, is parsed into the app's
        // Topic bean, the object the viewer is given.
        cn.garbevan.smartask.topic.beans.Topic topic = common.util.AppUtils.fromJson(
                testsupport.TestServer.get().topics.json(t, me.user).toString(), cn.garbevan.smartask.topic.beans.Topic.class);
        Application app = RuntimeEnvironment.getApplication();
        // Opening at index 1 of the three images must give the counter "2/3".
        cn.garbevan.smartask.topic.views.TopicImageViewActivity.open(app, topic, 1, "nick");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ImageViewActivity activity = Robolectric.buildActivity(cn.garbevan.smartask.topic.views.TopicImageViewActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.count_view)).getText().toString());
        // A visible close button and a praise icon show that the topic layout, not the plain
        // viewer's, is in use.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        assertTrue(activity.findViewById(R.id.praise_icon) != null);
    }
}
