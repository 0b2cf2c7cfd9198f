/*
 * Runs MessageListActivity against TestServer's message store, whose notifications are JsonObjects
 * held in TestServer.get().messages.messages. One test fills the store with notifications of two
 * types and reads the counts in the type filter popup; the other creates real notifications
 * through API posts, taps their cards and checks how their status fields change in the store, then
 * uses the mark-all bar. Each test calls AppContext.init and TestServer.login before building the
 * activity, and settle runs after each test so the activity's own loads finish inside it.
 */
package cn.garbevan.smartask.homepage.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.DeepLinkTest;
import app.common2.AppContext;
import app.common2.TrampolineActivity;
import app.unread.UnreadTagManager;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.QuestionNewActivity;
import cn.garbevan.smartask.topic.TopicDetailActivity;
import popi.server.Store;
import testsupport.TestServer;

/** The message center lists the notifications, marks one read on tap and opens its page, and marks all read with the bar. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @After
    public void settle() {
        TestServer.settle(); // the message list loads on its own: their replies stay in this test
    }

    @Test
    public void typePopupShowsUnreadCounts() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestServer.Login me = TestServer.login();
        Store.User other = TestServer.newUser();
        // 100 notifications of type 10 exceed 99, so the last row's count must be capped at "99+"
        // instead of showing 100.
        for (int i = 0; i < 100; i++) {
            TestServer.get().messages.notify(me.user, other, 10, "@了你", "");
        }
        // A single notification of type 1 gives the row at index 1 a count of exactly 1.
        TestServer.get().messages.notify(me.user, other, 1, "评论了你", "");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // Waits for the type list to load; 7 entries match the seven rows listed below.
        TestServer.await(() -> activity.messageTypes.size() == 7);
        activity.findViewById(R.id.message_type).performClick();
        // The popup opened by the click is the latest PopupWindow Robolectric has recorded, and
        // its rows live in its base_recycler_view.
        BaseRecyclerView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.base_recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 600, 1920);
        // rows: all, comment, like, repost, new fans, invite, @
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.tv_unread_count).getVisibility());
        assertEquals("1", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_unread_count)).getText().toString());
        assertEquals("99+", ((TextView) rows.getChildAt(6).findViewById(R.id.tv_unread_count)).getText().toString());
    }

    @Test
    public void tapMarksReadAndTheBarMarksAll() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestServer.Login me = TestServer.login();
        Store.User other = TestServer.newUser();
        List<JsonObject> messages = TestServer.get().messages.messages;
        // The post's reply carries the new topic's visit_code, which the last assertion expects as
        // the topic_id of the opened topic.
        String topicId = TestServer.post(me.user, "/dynamic/dynamic", "txt_content", "mine").getAsJsonObject().get("visit_code").getAsString();
        TestServer.post(other, "/dynamic/comment", "visitCode", topicId, "txtContent", "nice"); // "commented on your topic"
        TestServer.post(other, "/user/question", "to_user", me.user.id, "title", "why?"); // "asked you"
        // The two posts each append one notification, so the last two entries are the comment's
        // and then the question's; the same objects are read later as the app changes their
        // status.
        JsonObject first = messages.get(messages.size() - 2), second = messages.get(messages.size() - 1);

        // Built from the intent that start() queued, so the activity gets whatever extras start()
        // puts on it.
        MessageListActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        View bar = activity.findViewById(R.id.multiplehidelayout);
        // Both cards must be loaded and the bar shown before any count or click is checked.
        TestServer.await(() -> activity.adapter.items.size() == 2 && bar.getVisibility() == View.VISIBLE);
        // the type filter's counts: "all" shows none
        assertEquals(0, activity.messageTypes.get(0).count);
        assertEquals(1, activity.messageTypes.get(1).count);

        BaseRecyclerView list = activity.findViewById(R.id.message_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // newest first: the card on top is the second message; it opens the question's answer screen
        list.getChildAt(0).findViewById(R.id.msgv2_response).performClick();
        // The tapped card's right icon is dimmed to half alpha right away, before the server's
        // status change is awaited.
        assertEquals(0.5f, list.getChildAt(0).findViewById(R.id.iv_icon_right).getAlpha(), 0f);
        // The card's intent goes to TrampolineActivity, which must be set up here for it to load
        // the question and start the next screen.
        Robolectric.buildActivity(TrampolineActivity.class, shadowOf(app).getNextStartedActivity()).setup(); // loads the question
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(QuestionNewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only the tapped notification's status moves from 1 to 2; the untapped first one is
        // checked to still be 1.
        TestServer.await(() -> second.get("status").getAsInt() == 2);
        assertEquals(1, first.get("status").getAsInt());

        TestServer.settle(); // earlier count replies may not land after the bar's own
        bar.performClick();
        // The bar turns the remaining notification's status to 2, hides itself and brings the
        // message center count to 0, all awaited together.
        TestServer.await(() -> first.get("status").getAsInt() == 2 && bar.getVisibility() == View.GONE
                && UnreadTagManager.getInstance().getCount("message_center") == 0);

        list.getChildAt(1).findViewById(R.id.msgv2_response).performClick(); // the comment's card opens the topic
        // The helper runs the trampoline and returns the intent it ends with, which must name the
        // topic screen.
        Intent topic = DeepLinkTest.throughTrampoline(shadowOf(app).getNextStartedActivity());
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(topicId, topic.getStringExtra("topic_id"));
    }
}
