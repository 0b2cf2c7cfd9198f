/*
 * Drives MessageFragment inside a bare FragmentActivity under Robolectric, with real IM logins and
 * chats set up through ChatActivityTest and TestServer, and checks the message center badge, the
 * conversation rows and the intents their clicks start. Each test creates two fresh users, logs
 * one into IM and calls show(), which keeps the host controller that logoutIm tears down before
 * ending the IM session. Rows are read through firstRow, which measures and lays out the list at a
 * fixed screen size so that getChildAt(0) has a bound row. Intents are read from the application's
 * started-activity queue, one per click.
 */
package cn.garbevan.smartask.homepage.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.unread.UnreadTagManager;
import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.im.chat.ChatActivityTest;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** The message tab shows the message center's unread count and the chats, follows new chats while shown, and opens a chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * Set only by show(); logoutIm dereferences it, so each test calls show() before it ends.
     */
    private ActivityController<FragmentActivity> host;

    /**
     * The host is destroyed before the IM logout, so the fragment has stopped listening by the
     * time the session closes.
     */
    @After
    public void logoutIm() {
        host.pause().stop().destroy(); // the tab stops listening for new chats
        new ChatActivityTest().logoutIm();
    }

    private MessageFragment show() {
        // setup() runs create, start and resume, so the fragment added next reaches the resumed
        // state with its host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageFragment fragment = new MessageFragment();
        // commitNow adds the fragment synchronously, so getView() is non-null as soon as show()
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View firstRow(MessageFragment fragment) {
        BaseRecyclerView list = fragment.getView().findViewById(R.id.conversation_list_view);
        // Exact 1080x1920 specs give the list a screen-sized area, so at least the first row is
        // created and bound before getChildAt reads it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void showsUnreadCountAndChats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        // The chat is sent before login and before show(), so this test checks what the fragment
        // finds on its first load; the next test sends after show() instead.
        ChatActivityTest.send(b, a, "hi");
        ChatActivityTest.login(a);
        MessageFragment fragment = show();

        // The count is set straight on the shared UnreadTagManager, and the badge is expected to
        // show it as the text "3" without a reload.
        UnreadTagManager.getInstance().setCount("message_center", 3);
        TextView badge = fragment.getView().findViewById(R.id.message_center_badge);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        fragment.getView().findViewById(R.id.message_center_row).performClick();
        // getNextStartedActivity pops the intent, so the next read sees only the one started by
        // the row click.
        assertEquals(MessageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        View row = firstRow(fragment);
        assertEquals(b.nick(), ((TextView) row.findViewById(R.id.conversation_title)).getText().toString());
        assertEquals("hi", ((TextView) row.findViewById(R.id.conversation_last)).getText().toString());
        // One unread message because b sent exactly one, "hi".
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
        row.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b.id, ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        // The default 0 makes a missing "source" extra fail the check instead of passing
        // unnoticed.
        assertEquals(4, chat.getIntExtra("source", 0));
    }

    @Test
    public void chatArrivingWhileShownUpdatesTheRowAndTheUnreadCount() throws Exception {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        ChatActivityTest.login(a);
        MessageFragment fragment = show();
        // Sent after show(), so the row can only appear through the fragment's live update.
        ChatActivityTest.send(b, a, "hi");
        TestServer.await(() -> {
            // Each check advances the main looper by 3 s of fake time before reading the "message"
            // count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the IM sync's poll
            return UnreadTagManager.getInstance().getCount("message") == 1;
        });
        // firstRow is called anew for each assertion, laying the list out again so the row
        // reflects the data after the update.
        assertEquals("hi", ((TextView) firstRow(fragment).findViewById(R.id.conversation_last)).getText().toString());
        assertEquals("1", ((TextView) firstRow(fragment).findViewById(R.id.conversation_unread)).getText().toString());
    }

    @Test
    public void chatIStartedIsListedByThePeersNicknameAndAvatar() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        // The avatar URL points at the test server, and setting it as b's customPic lets the final
        // check compare the exact string carried in ChatInfo.
        String avatar = TestServer.get().url() + "/avatar/" + b.id + ".png";
        b.p.addProperty("customPic", avatar);
        ChatActivityTest.login(a);
        ChatActivity chat = ChatActivityTest.open(b);
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        layout.getInputLayout().getInputText().setText("hello");
        ChatActivityTest.sendButton(layout.getInputLayout()).performClick();
        // Waits until the IM side has a conversation, so the fragment has something to list when
        // it is shown.
        TestServer.await(() -> !TIMManager.getInstance().getConversationList().isEmpty());
        chat.finish();

        View row = firstRow(show());
        assertEquals(b.nick(), ((TextView) row.findViewById(R.id.conversation_title)).getText().toString());
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat icon passed on the row click must be the peer's customPic, not a's own.
        assertEquals(avatar, ((ChatInfo) next.getSerializableExtra("chatInfo")).getChatIcon());
    }
}
