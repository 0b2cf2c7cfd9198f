/*
 * Checks that FriendListActivity lists only mutual follows: a and b follow each other while a
 * follows c alone, so b must be the one and only row. The activity is started through its start
 * helper, rebuilt from the queued intent, and its list laid out at a fixed size so the row's chat
 * button can be clicked. That click must start ChatActivity with a ChatInfo carrying b's id.
 */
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

import app.common2.AppContext;
import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** The friend list shows the users who follow each other with the user; its chat button opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

    @Test
    public void showsMutualFollowsAndOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestServer.Login a = TestServer.login();
        Store.User b = TestServer.newUser(), c = TestServer.newUser();
        TestServer.post(a.user, "/user/userFollow", "user_id", b.id);
        TestServer.post(b, "/user/userFollow", "user_id", a.user.id);
        // The one-way follow to c is what the single-item check rules out of the list.
        TestServer.post(a.user, "/user/userFollow", "user_id", c.id);

        FriendListActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        // Waits for exactly one item, so a list that also held c would never meet the condition.
        TestServer.await(() -> activity.adapter.items.size() == 1);
        assertEquals(b.id, activity.adapter.items.get(0).userId);

        BaseRecyclerView list = activity.findViewById(R.id.friend_list_view);
        // Measuring and laying out the list creates the row whose chat button is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.chat_btn).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.id, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
    }
}
