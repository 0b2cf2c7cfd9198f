/*
 * Checks PraiseListActivity: alice posts a topic, bob praises it through the API, and the app,
 * logged in as alice by the later login, must list one row naming bob next to the topic's text in
 * quotes. The fabulous count in UnreadTagManager is awaited at 1 before the list opens and at 0
 * after a refresh with it open. Clicking the row must start TopicDetailActivity.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common2.AppContext;
import app.unread.UnreadTagManager;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import testsupport.TestServer;

/** P6: praises on my topics, and a tap opens the topic. */
@RunWith(RobolectricTestRunner.class)
public class PraiseListTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void praiseOnMyTopicIsListedAndOpensTheTopic() throws IOException {
        TestServer.Login bob = TestServer.login();
        TestServer.Login alice = TestServer.login();
        String vc = TestServer.post(alice.user, "/dynamic/dynamic", "txt_content", "hello").getAsJsonObject().get("visit_code").getAsString();
        // The praise endpoint takes the topic's visit code in its path, so no form fields are
        // sent.
        TestServer.post(bob.user, "/dynamic/fabulousByVC/" + vc);
        UnreadTagManager.getInstance().refresh();
        // Refresh fetches the counts so the one praise registers before the list is opened.
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("fabulous") == 1);

        PraiseListActivity a = Robolectric.buildActivity(PraiseListActivity.class).setup().get();
        TestServer.await(() -> a.adapter.getDataCount() == 1);
        UnreadTagManager.getInstance().refresh(); // as Home's resume does: the opened list's dot stays off
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("fabulous") == 0);
        RecyclerView list = a.findViewById(R.id.list_view);
        // Same manual layout as the other list tests: UNSPECIFIED measure, then fixed bounds so
        // the row exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals(bob.user.nick() + " 赞了你的动态", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        // The topic text is shown inside full-width quotation marks.
        assertEquals("“hello”", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());

        row.performClick();
        // The topic is started from the activity itself, so the activity's own queue is read.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
