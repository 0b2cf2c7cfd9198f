package cn.garbevan.smartask.homepage.profile.collection;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.TopicListView;
import testsupport.TestServer;

/** P7: 收藏 › 动态 lists the topics I collected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until PopiApplication is in the build
public class CollectionActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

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
    public void collectedTopicIsListed() throws IOException {
        TestServer.Login bob = TestServer.login();
        TestServer.Login me = TestServer.login();
        String reply = post(bob, "/dynamic/dynamic", "txt_content=worth keeping");
        String vc = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("content").get("visit_code").getAsString();
        post(me, "/dynamic/collectByVC/" + vc, "");

        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CollectionTopicFragment topics = (CollectionTopicFragment) ((CollectionActivity.CollectionPagerAdapter) a.viewPager.getAdapter()).fragments[0];
        TopicListView list = topics.getView().findViewById(R.id.refresh_layout);
        TestServer.await(() -> list.adapter.getDataCount() == 1);
        assertEquals(vc, list.adapter.getItem(0).topicId);
    }
}
