package cn.garbevan.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.common2.AppContext;
import app.im.FriendListCallback;
import app.im.IMManager;
import chat.model.MessageInfo;
import chat.model.ResultCallback;
import cn.garbevan.smartask.R;
import im.kit.modules.message.ConversationMessage;
import popi.server.Store;
import testsupport.TestServer;

/** J6/J7/J10: private chat through the IM stand-in and the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until PopiApplication is in the build
public class ChatActivityTest {

    private static MessageInfo info(Store.User u) {
        MessageInfo info = new MessageInfo();
        info.title = u.id;
        info.link = u.nick();
        return info;
    }

    /** Logs the app's user in on the server and, the way the app does on login, on IM. */
    private static void login(Store.User u) {
        BaseRequest.headers.put("Authorization", "Bearer " + TestServer.get().store.login(u).get("access_token").getAsString());
        AppContext.init(RuntimeEnvironment.getApplication()); // what PopiApplication does
        IMManager.getInstance().logout(null);
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication(), new TIMSdkConfig(1));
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
        TestServer.await(() -> done[0]);
        assertEquals(u.id, TIMManager.getInstance().getLoginUser());
    }

    private static ChatActivity open(Store.User peer) {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity.start(app, info(peer), 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static Button sendButton(ViewGroup input) {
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
        int before = chats.size();
        login(a);
        ChatActivity chat = open(b);
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        layout.getInputLayout().getInputText().setText("hello");
        sendButton(layout.getInputLayout()).performClick();
        TestServer.await(() -> chats.size() == before + 1 && layout.mAdapter.items.get(0).status == ConversationMessage.MSG_STATUS_SEND_SUCCESS);
        assertEquals("hello", chats.get(before).get("text").getAsString());
        assertTrue(layout.mAdapter.items.get(0).isSelf);
        chat.finish();

        login(b);
        TIMConversation conv = TIMManager.getInstance().getConversationList().get(0);
        assertEquals(a.id, conv.getPeer());
        assertEquals(1, conv.getUnreadMessageNum());
        ChatActivity reply = open(a);
        ChatLayout replyLayout = reply.findViewById(R.id.chat_layout);
        ConversationMessage got = replyLayout.mAdapter.items.get(0);
        assertEquals("hello", got.extra);
        assertFalse(got.isSelf);
        assertEquals(0, conv.getUnreadMessageNum());
        TestServer.await(() -> chats.get(before).get("read").getAsBoolean());
    }

    @Test
    public void refusedChatShowsTheNoticeAndCloses() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser();
        b.p.addProperty("privateChat", 9);
        login(a);
        ChatActivity chat = open(b);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("对方设置了私聊权限", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(chat.isFinishing());
    }
}
