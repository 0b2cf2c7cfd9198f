/*
 * Builds a collected topic on the server through raw posts: bob posts a dynamic and me collects it
 * by its visit code. The test then opens the collection screen and checks that the first tab's
 * list shows exactly that topic. All server state is made before the activity starts, so its first
 * load already has something to show.
 */
package cn.garbevan.smartask.homepage.profile.collection;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.TopicListView;
import testsupport.TestServer;

/** P7: 收藏 › 动态 lists the topics I collected. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void collectedTopicIsListed() throws IOException {
        TestServer.Login bob = TestServer.login();
        TestServer.Login me = TestServer.login();
        // The server reply carries the new topic's visit code, which is later compared with the
        // listed item's topicId.
        String vc = TestServer.post(bob.user, "/dynamic/dynamic", "txt_content", "worth keeping").getAsJsonObject().get("visit_code").getAsString();
        // The collecting user is me, the account the collection screen is then checked for.
        TestServer.post(me.user, "/dynamic/collectByVC/" + vc);

        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // Runs pending main-looper work so the view pager has created its fragments before the
        // adapter's array is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Takes index 0 of the pager adapter's fragments to be the topics tab.
        CollectionTopicFragment topics = (CollectionTopicFragment) ((CollectionActivity.CollectionPagerAdapter) a.viewPager.getAdapter()).fragments[0];
        TopicListView list = topics.getView().findViewById(R.id.refresh_layout);
        // The list loads asynchronously; the wait is for exactly the one collected topic.
        TestServer.await(() -> list.adapter.getDataCount() == 1);
        assertEquals(vc, list.adapter.getItem(0).topicId);
    }
}
