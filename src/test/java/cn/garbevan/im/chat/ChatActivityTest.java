/*
 * Robolectric tests that drive ChatActivity end to end against TestServer's shared store. login
 * puts the user's access token into BaseRequest's static headers and runs the IM autoLogin. open
 * starts the chat screen through ChatActivity.start and records its controller. Each test then
 * acts on the ChatLayout and checks both the server's message records and the adapter's items. The
 * static opened list and the IM login carry over between tests, so logoutIm destroys every
 * recorded activity and logs out after each test. StartGroupChatActivityTest also calls login,
 * send and open.
 */
package cn.garbevan.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.zalrimex.repository.network.BaseRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import app.common2.AppContext;
import app.im.ConversationListener;
import app.im.FriendListCallback;
import app.im.IMManager;
import chat.model.MessageInfo;
import chat.model.ResultCallback;
import cn.garbevan.smartask.R;
import im.kit.IMSdkHelper;
import im.kit.modules.chat.ChatManager;
import im.kit.modules.message.ConversationMessage;
import imkit.modules.chat.messages.list.MessageListAdapter;
import popi.server.Store;
import testsupport.TestServer;

/** Private chat through the IM stand-in and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The IM session and its sync end with the test. */
    private static final List<ActivityController<ChatActivity>> opened = new ArrayList<>();

    @After
    public void logoutIm() {
        // Tears down each activity that open built during the test. The list is static, so
        // clearing it keeps the next test from destroying the same controllers again. Clearing
        // chatListener undoes the listener that queuedQuestionIsSentAsACard installs.
        for (ActivityController<ChatActivity> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        TIMManager.getInstance().logout(null);
        ChatManager.getInstance().chatListener = null;
    }

    /**
     * Builds the MessageInfo that login, open and queueMessage take for a user: title carries the
     * user id and link carries the nickname.
     */
    public static MessageInfo info(Store.User u) {
        MessageInfo info = new MessageInfo();
        info.title = u.id;
        info.link = u.nick();
        return info;
    }

    /** Logs the app's user in on the server and, the way the app does on login, on IM. */
    /** A chat message from one user to another. */
    public static void send(Store.User from, Store.User to, String text) throws Exception {
        // Posts to the server's /im/send endpoint as from, so a message exists in the store
        // without any chat screen being opened.
        TestServer.post(from, "/im/send", "to", to.id, "text", text);
    }

    public static void login(Store.User u) {
        // Stores the bearer token from the store's login in BaseRequest.headers, a static map that
        // later requests read. It then logs out any earlier IM user and re-inits the SDK, so a
        // second login in one test (a, then b) starts from a fresh session.
        BaseRequest.headers.put("Authorization", "Bearer " + TestServer.get().store.login(u).get("access_token").getAsString());
        IMManager.getInstance().logout(null);
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication(), new TIMSdkConfig(1));
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read.
        final boolean[] done = {false};
        // no saved sig: autoLogin fails, the sig comes from the server
        TIMManager.getInstance().autoLogin(u.id, new FriendListCallback(IMManager.getInstance(), new ResultCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, info(u)));
        // await holds the test until the login callback reports success; the assert then checks
        // that the SDK switched to this user.
        TestServer.await(() -> done[0]);
        assertEquals(u.id, TIMManager.getInstance().getLoginUser());
    }

    /**
     * Goes through ChatActivity.start so the intent carries the extras the app itself builds. It
     * takes that intent from the shadow application and builds the activity with setup, which runs
     * it through create, start and resume. The controller is recorded for logoutIm.
     */
    public static ChatActivity open(Store.User peer) {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity.start(app, info(peer), 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Returns the first Button among the input layout's direct children. Nested views are not
     * searched, and the AssertionError fails the test if there is none.
     */
    public static Button sendButton(ViewGroup input) {
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof Button) {
                return (Button) input.getChildAt(i);
            }
        }
        throw new AssertionError("no send button");
    }

    @Test
    public void textSentReachesThePeer() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        List<JsonObject> chats = TestServer.get().messages.chats;
        // before marks where the new record will land, since earlier tests leave their chats in
        // the same shared list.
        int before = chats.size();
        login(a);
        ChatActivity chat = open(b);
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        layout.getInputLayout().getInputText().setText("hello");
        sendButton(layout.getInputLayout()).performClick();
        // Waits until the server has the record and the adapter's first item reaches send-success.
        // Two freshly created users have no history, so item 0 is the message just sent.
        TestServer.await(() -> chats.size() == before + 1 && layout.mAdapter.items.get(0).status == ConversationMessage.MSG_STATUS_SEND_SUCCESS);
        assertEquals("hello", chats.get(before).get("text").getAsString());
        assertTrue(layout.mAdapter.items.get(0).isSelf);
        chat.finish();

        login(b);
        // b is a fresh user with only this conversation, so index 0 is the chat with a.
        TIMConversation conv = TIMManager.getInstance().getConversationList().get(0);
        assertEquals(a.id, conv.getPeer());
        assertEquals(1, conv.getUnreadMessageNum());
        ChatActivity reply = open(a);
        ChatLayout replyLayout = reply.findViewById(R.id.chat_layout);
        ConversationMessage got = replyLayout.mAdapter.items.get(0);
        assertEquals("hello", got.extra);
        assertFalse(got.isSelf);
        // Opening the chat brings the SDK unread count to zero, and the server record must then
        // show read=true.
        assertEquals(0, conv.getUnreadMessageNum());
        TestServer.await(() -> chats.get(before).get("read").getAsBoolean());
    }

    /**
     * Measures and lays out the message list at a fixed 1080×1920. Without a layout pass the list
     * has no attached row views for getChildAt to return.
     */
    private static View row(ChatLayout layout, int i) {
        layout.getMessageLayout().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.getMessageLayout().layout(0, 0, 1080, 1920);
        return layout.getMessageLayout().getChildAt(i);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. It returns the
     * first match in child order, or null. Callers use it both to assert that an entry is present
     * and to click it.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void longPressOwnMessageRevokesIt() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        login(a);
        ChatLayout layout = open(b).findViewById(R.id.chat_layout);
        layout.getInputLayout().getInputText().setText("hello");
        sendButton(layout.getInputLayout()).performClick();
        TestServer.await(() -> layout.mAdapter.items.get(0).status == ConversationMessage.MSG_STATUS_SEND_SUCCESS);
        MessageListAdapter.Holder holder = (MessageListAdapter.Holder) layout.getMessageLayout().getChildViewHolder(row(layout, 0));
        holder.bubble.performLongClick();
        // The long-press menu is a PopupWindow, so it is read from the shadow application's latest
        // popup rather than from the activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(find(menu, "复制") != null && find(menu, "删除") != null);
        find(menu, "撤回").performClick();
        List<JsonObject> chats = TestServer.get().messages.chats;
        // The newest server record is the revoked one. The test waits for both its revoked flag
        // and the adapter status.
        TestServer.await(() -> chats.get(chats.size() - 1).get("revoked").getAsBoolean()
                && layout.mAdapter.items.get(0).status == ConversationMessage.MSG_STATUS_REVOKE);
        // row lays the list out again, so the row now shows the recalled-message text.
        assertTrue(find(row(layout, 0), "你撤回了一条消息") != null);
        login(b); // a recalled message is no unread one
        assertEquals(0, IMManager.getUnreadCount());
    }

    @Test
    public void queuedQuestionIsSentAsACard() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        login(a);
        // The listener is installed before queueMessage. The card is queued as a JSON payload plus
        // a link and appears once the chat with b opens, so the test waits for exactly one adapter
        // item.
        ChatManager.getInstance().chatListener = new ConversationListener(IMManager.getInstance()); // as the app's start does
        IMManager.getInstance().queueMessage(info(b), "{\"title\":\"Why?\"}", "popi://answer?id=7");
        ChatLayout layout = open(b).findViewById(R.id.chat_layout);
        List<JsonObject> chats = TestServer.get().messages.chats;
        TestServer.await(() -> layout.mAdapter.items.size() == 1
                && layout.mAdapter.items.get(0).status == ConversationMessage.MSG_STATUS_SEND_SUCCESS);
        // The newest server record is the card: its kind is custom and its data holds the JSON
        // title.
        JsonObject sent = chats.get(chats.size() - 1);
        assertEquals("custom", sent.get("kind").getAsString());
        assertTrue(sent.get("data").getAsString().contains("Why?"));
        // The row shows the card's title wrapped in curly quotes.
        assertTrue(find(row(layout, 0), "\u201cWhy?\u201d") != null);
    }

    @Test
    public void messageInBackgroundShowsANotification() throws Exception {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        login(a);
        IMManager.AppLifecycleTracker tracker = new IMManager.AppLifecycleTracker();
        Activity last = Robolectric.buildActivity(Activity.class).get();
        tracker.onActivityStarted(last);
        tracker.onActivityStopped(last); // the app goes to the background
        send(b, a, "hi");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each await pass advances the main looper by three seconds of fake time so that the
        // delayed poll can run. The notification is looked up with a null tag and id 520.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the IM sync's poll
            return shadowOf(nm).getNotification(null, 520) != null;
        });
        Notification n = shadowOf(nm).getNotification(null, 520);
        assertEquals(b.nick(), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", n.extras.getString(Notification.EXTRA_TEXT));
        // Empties the static IMSdkHelper.receivers list so entries added during this test do not
        // stay for later tests.
        IMSdkHelper.receivers.clear();
    }

    @Test
    public void withoutASigTheImLoginFails() {
        // This test bypasses login and the server user, so it initialises AppContext itself and
        // sends a token the server cannot match.
        AppContext.init(RuntimeEnvironment.getApplication());
        BaseRequest.headers.put("Authorization", "Bearer not-a-token");
        IMManager.getInstance().logout(null);
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication(), new TIMSdkConfig(1));
        final String[] error = {null};
        MessageInfo me = new MessageInfo();
        me.title = "10001";
        TIMManager.getInstance().autoLogin(me.title, new FriendListCallback(IMManager.getInstance(), new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                error[0] = msg;
            }
        }, me));
        TestServer.await(() -> error[0] != null);
        assertEquals("私信校验码获取失败", error[0]);
        // After the failure the SDK reports an empty login user.
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    /**
     * Waits for the latest dialog, checks its alert_content text and taps cancel. Cancelling must
     * leave the chat activity finishing.
     */
    private static void assertRefused(ChatActivity chat, String notice) {
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(notice, ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void refusedChatShowsTheNoticeAndCloses() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        // A privateChat property on b's server profile is what makes a's chat refused.
        b.p.addProperty("privateChat", 9);
        login(a);
        assertRefused(open(b), "对方设置了私聊权限");
    }

    @Test
    public void blockedPeerShowsTheServersReason() throws Exception {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        // b blacklists a on the server before a logs in, so the dialog shows the server's reason.
        TestServer.post(b, "/user/userBlacklist", "user_id", a.id);
        login(a);
        assertRefused(open(b), "对方已将你拉黑");
    }
}
