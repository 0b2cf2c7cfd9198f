package cn.garbevan.smartask.homepage.message.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.common2.AppContext;
import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** J5: the friend list shows the users who follow each other with the user; its chat button opens the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until PopiApplication is in the build
public class FriendListActivityTest {

    private static void follow(String token, Store.User whom) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.get().url() + "/user/userFollow").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("user_id=" + whom.id).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    public void showsMutualFollowsAndOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestServer.Login a = TestServer.login();
        Store.User b = TestServer.newUser(), c = TestServer.newUser();
        follow(a.token, b);
        follow(TestServer.get().store.login(b).get("access_token").getAsString(), a.user);
        follow(a.token, c);

        FriendListActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        TestServer.await(() -> activity.adapter.items.size() == 1);
        assertEquals(b.id, activity.adapter.items.get(0).userId);

        BaseRecyclerView list = activity.findViewById(R.id.friend_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.chat_btn).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.id, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
    }
}
