package cn.garbevan.smartask.homepage.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import testsupport.TestServer;

/** P6: praises on my topics, and a tap opens the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until PopiApplication is in the build
public class PraiseListTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** A user acting on the server directly, with their own token; returns the reply's content. */
    private static String post(TestServer.Login as, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + as.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void praiseOnMyTopicIsListedAndOpensTheTopic() throws IOException {
        TestServer.Login bob = TestServer.login();
        TestServer.Login alice = TestServer.login();
        String reply = post(alice, "/dynamic/dynamic", "txt_content=hello");
        String vc = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("content").get("visit_code").getAsString();
        post(bob, "/dynamic/fabulousByVC/" + vc, "");

        PraiseListActivity a = Robolectric.buildActivity(PraiseListActivity.class).setup().get();
        TestServer.await(() -> a.adapter.getDataCount() == 1);
        RecyclerView list = a.findViewById(R.id.list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals(bob.user.nick() + " 赞了你的动态", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("“hello”", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());

        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
