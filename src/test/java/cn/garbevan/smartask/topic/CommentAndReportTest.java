/*
 * Drives the comment input screen and the report screen against the in-process test server, then
 * checks what the server stored. Each test publishes a topic as a fresh user, logs in, builds the
 * screen through Robolectric, fills its text field and clicks its button. The send runs off the
 * test thread, so checks on server state first wait in TestServer.await for a toast, for the
 * activity to finish or for a stored record. The blank-comment case sends no request, so it
 * asserts at once.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.tools.report.ReportActivity;
import popi.server.Store;
import popi.server.TopicRoutes;
import testsupport.TestServer;

/** Writing a comment (with an @-mention, or as a reply) and reporting a topic. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndReportTest {

    /**
     * Posts the text as a brand-new user, then scans every stored topic for one whose text is
     * exactly equal. Each test passes a distinct text, so the first match is the topic just made.
     */
    private static TopicRoutes.Topic publish(String text) throws Exception {
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", text);
        for (TopicRoutes.Topic t : TestServer.get().topics.topics.values()) {
            if (t.text.equals(text)) {
                return t;
            }
        }
        // No stored topic carries the text, so the post created nothing and the test fails here.
        throw new AssertionError("not published: " + text);
    }

    /**
     * A null replyTo opens the screen for a top-level comment; a CommentItem makes the comment a
     * reply to it. setup() takes the activity through create, start and resume, so its views can
     * be used right away.
     */
    private static CommentInputActivity commentOn(TopicRoutes.Topic topic, CommentItem replyTo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentInputActivity.class)
                .putExtra("topic_id", topic.id).putExtra("referComment", replyTo);
        return Robolectric.buildActivity(CommentInputActivity.class, intent).setup().get();
    }

    @Test
    public void sentCommentReachesTheTopic() throws Exception {
        TopicRoutes.Topic topic = publish("comment on me");
        TestServer.login();
        CommentInputActivity activity = commentOn(topic, null);
        ((EditText) activity.findViewById(R.id.input_edit_text)).setText("nice");
        activity.findViewById(R.id.send_button).performClick();
        // The comment list is read only after the success toast appears, because the send
        // completes asynchronously.
        TestServer.await(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 holds because the topic was created in this test and has no other comment.
        assertEquals("nice", topic.comments.get(0).get("txt_content").getAsString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replyIsSentToTheRepliedComment() throws Exception {
        TopicRoutes.Topic topic = publish("reply here");
        Store.User first = TestServer.newUser();
        // Another user posts the first comment straight to the server, and the server's JSON reply
        // is parsed into a CommentItem so it can be passed as referComment.
        CommentItem replied = common.util.AppUtils.fromJson(TestServer.post(first, "/dynamic/comment", "visitCode", topic.id,
                "txtContent", "first").toString(), CommentItem.class);
        TestServer.login();
        CommentInputActivity activity = commentOn(topic, replied);
        ((EditText) activity.findViewById(R.id.input_edit_text)).setText("agreed");
        activity.findViewById(R.id.send_button).performClick();
        TestServer.await(activity::isFinishing);
        // Index 0 is the replied comment, so the reply sits at index 1. It must carry the replied
        // comment's id and, in _reply, the id of that comment's author.
        assertEquals(replied.commentId, topic.comments.get(1).get("replyCommentId").getAsString());
        assertEquals(first.id, topic.comments.get(1).get("_reply").getAsString());
    }

    @Test
    public void mentionedUserIsNotified() throws Exception {
        TopicRoutes.Topic topic = publish("mention here");
        TestServer.login();
        Store.User named = TestServer.newUser();
        CommentInputActivity activity = commentOn(topic, null);
        ((EditText) activity.findViewById(R.id.input_edit_text)).setText("see ");
        activity.findViewById(R.id.mention_button).performClick();
        // Stands in for the entry the user list would hand back, holding the named user's id and
        // nick.
        UserInfo picked = new UserInfo(); // picked on the user list
        picked.userId = named.id;
        picked.nickName = named.nick();
        // Hands the picked user back to the activity as the result of the intent the mention
        // button started, with 101 as the result code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 101, new Intent().putExtra("user_info", picked));
        activity.findViewById(R.id.send_button).performClick();
        List<JsonObject> messages = TestServer.get().messages.messages;
        TestServer.await(() -> {
            synchronized (TestServer.get()) { // the server adds under this lock while it handles a request
                // Passes once the server holds a message of type 10 addressed to the named user.
                return messages.stream().anyMatch(m -> m.get("type").getAsInt() == 10 && named.id.equals(m.get("_to").getAsString()));
            }
        });
    }

    @Test
    public void blankCommentIsRefusedWithoutARequest() throws Exception {
        TopicRoutes.Topic topic = publish("no blank comments");
        TestServer.login();
        CommentInputActivity activity = commentOn(topic, null);
        ((EditText) activity.findViewById(R.id.input_edit_text)).setText("   ");
        activity.findViewById(R.id.send_button).performClick();
        // The blank text is refused before any request is made, so the toast is already there and
        // no wait is needed.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(topic.comments.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reportWithADescriptionIsStoredAndEmptyOneRefused() throws Exception {
        TopicRoutes.Topic topic = publish("report me");
        TestServer.login();
        // Starts the report flow the way the app does, for a topic with reason 2. The intent the
        // application recorded is then used to build the activity.
        ReportActivity.start(RuntimeEnvironment.getApplication(), ReportActivity.SOURCE_TYPE_TOPIC, 2, topic.id);
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The first click has an empty description and must be refused.
        activity.findViewById(R.id.report_button).performClick();
        assertEquals("请描述举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.report_input)).setText("spam");
        activity.findViewById(R.id.report_button).performClick();
        List<JsonObject> reports = TestServer.get().topics.reports;
        TestServer.await(() -> reports.stream().anyMatch(r -> topic.id.equals(r.get("visitCode").getAsString())));
        // Once the wait has seen a matching report, this lookup cannot come back empty.
        JsonObject r = reports.stream().filter(x -> topic.id.equals(x.get("visitCode").getAsString())).findFirst().get();
        // SOURCE_TYPE_TOPIC is stored as "1", and the reason argument 2 as "2".
        assertEquals("1", r.get("sourceType").getAsString());
        assertEquals("2", r.get("reason").getAsString());
        assertEquals("spam", r.get("description").getAsString());
    }
}
