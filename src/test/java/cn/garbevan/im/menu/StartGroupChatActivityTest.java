/*
 * Robolectric test of StartGroupChatActivity that seeds contacts by having two users message the
 * creator before login. It then ticks both check boxes, picks the group type and join type through
 * SelectionActivity, and confirms. The server's groups map must then hold the new group, and the
 * activity must start ChatActivity with a ChatInfo for it. A message sent there must show as
 * unread for another member. Login and send come from ChatActivityTest.
 */
package cn.garbevan.im.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.im.chat.ChatActivityTest;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.message.MessageFragment;
import popi.server.Store;
import testsupport.TestServer;

/** A group chat is created with the picked friends, and what is said in it reaches them. */
@RunWith(RobolectricTestRunner.class)
public class StartGroupChatActivityTest {

    /**
     * Only the IM login is undone here; the chat activity built in the test is destroyed within
     * the test itself.
     */
    @After
    public void logoutIm() {
        TIMManager.getInstance().logout(null);
    }

    /** Picks item i on the selection screen the activity opened. */
    private static void choose(StartGroupChatActivity activity, int i) {
        // The activity opens the selection screen with startActivity, so that intent is taken from
        // the shadow and built into a real SelectionActivity. Clicking item i of its RadioGroup
        // must finish it, and the picked value shows up back on the creating screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        findGroup(selection.getWindow().getDecorView()).getChildAt(i).performClick();
        assertTrue(selection.isFinishing());
    }

    /**
     * Depth-first search for the first RadioGroup under v; returns null when there is none.
     */
    private static RadioGroup findGroup(View v) {
        if (v instanceof RadioGroup) {
            return (RadioGroup) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RadioGroup found = findGroup(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pickedFriendsMakeAGroupWhoseMessagesReachThem() {
        Store.User a = TestServer.newUser(), b = TestServer.newUser(), c = TestServer.newUser();
        try {
            // send throws a checked exception, which is rewrapped so the test method needs no
            // throws clause.
            ChatActivityTest.send(b, a, "hi");
            ChatActivityTest.send(c, a, "hi");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ChatActivityTest.login(a);
        StartGroupChatActivity activity = Robolectric.buildActivity(StartGroupChatActivity.class).setup().get();
        ViewGroup contacts = activity.findViewById(R.id.group_create_member_list);
        // Two entries, one for each user who messaged a.
        assertEquals(2, contacts.getChildCount());
        for (int i = 0; i < 2; i++) {
            ((CheckBox) contacts.getChildAt(i)).performClick();
        }

        activity.groupTypeView.performClick();
        choose(activity, 1); // 公开群: needs a join type
        assertEquals(View.VISIBLE, activity.joinTypeView.getVisibility());
        // Confirming a public group before a join type is picked is refused with a toast.
        activity.findViewById(R.id.titlebar_right_text).performClick();
        assertEquals("请选择加群方式", ShadowToast.getTextOfLatestToast());
        activity.joinTypeView.performClick();
        choose(activity, 2);
        assertEquals("自由加入", activity.joinTypeView.getContent());

        Map<String, JsonObject> groups = TestServer.get().messages.groups;
        // The new group is read at position before in the map's values, which assumes that values
        // come out in insertion order.
        int before = groups.size();
        activity.findViewById(R.id.titlebar_right_text).performClick();
        Application app = RuntimeEnvironment.getApplication();
        TestServer.await(() -> activity.isFinishing());
        JsonObject group = groups.values().toArray(new JsonObject[0])[before];
        JsonArray members = group.getAsJsonArray("members");
        // Three members: the creator plus both picked friends. Each id is checked as a quoted
        // substring of the members JSON.
        assertEquals(3, members.size());
        for (Store.User u : new Store.User[]{a, b, c}) {
            assertTrue(members.toString().contains("\"" + u.id + "\""));
        }
        assertEquals("Public", group.get("type").getAsString());
        assertEquals(2, group.get("joinType").getAsInt());
        String name = group.get("name").getAsString(); // the members, the creator first (the newest chat is listed first)
        assertEquals(a.id + "\u3001" + c.id + "\u3001" + b.id, name);

        // After creating the group, the activity starts a chat whose ChatInfo is of Group type and
        // carries the server's groupId.
        Intent open = shadowOf(app).getNextStartedActivity();
        ChatInfo info = (ChatInfo) open.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.Group, info.getType());
        assertEquals(group.get("groupId").getAsString(), info.getId());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatLayout layout = chat.get().findViewById(R.id.chat_layout);
        layout.getInputLayout().getInputText().setText("hello all");
        // The send control is taken as the input layout's last child.
        layout.getInputLayout().getChildAt(layout.getInputLayout().getChildCount() - 1).performClick();
        // Completion is detected by the newest server chat record containing the text.
        TestServer.await(() -> TestServer.get().messages.chats.get(TestServer.get().messages.chats.size() - 1).toString().contains("hello all"));
        chat.pause().stop().destroy();

        ChatActivityTest.login(c);
        // For c, the newest conversation is the group, holding the one unread message.
        TIMConversation conv = TIMManager.getInstance().getConversationList().get(0);
        assertEquals(info.getId(), conv.getPeer());
        assertEquals(1, conv.getUnreadMessageNum());
        assertEquals(name, MessageFragment.peerOf(conv).link); // the message tab lists it by its name
    }

    @Test
    public void noMemberPickedShowsTheTip() {
        ChatActivityTest.login(TestServer.newUser());
        StartGroupChatActivity activity = Robolectric.buildActivity(StartGroupChatActivity.class).setup().get();
        int before = TestServer.get().messages.groups.size();
        activity.findViewById(R.id.titlebar_right_text).performClick();
        assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestServer.get().messages.groups.size());
    }
}
