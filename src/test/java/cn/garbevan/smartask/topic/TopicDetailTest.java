/*
 * Covers the topic detail screen and what it shows and does: comments, the ask button and ask tab,
 * liking and reporting a comment, reposting, and playing the topic's voice clip. Topics, comments
 * and questions are created on the test server by fresh users before the viewer logs in. Detail
 * screens are built from the intent startById records and load their content asynchronously, so
 * each check first waits for some text to appear. Media playback runs on ShadowMediaPlayer, whose
 * clip length is registered ahead and whose time moves with the main looper's clock.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.audio.AudioPlayer;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.views.VoiceView;
import popi.server.Store;
import popi.server.TopicRoutes;
import testsupport.TestServer;

/** The topic detail and its comments; the topic's voice clip. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    @After
    public void settle() {
        TestServer.settle(); // the topic screen loads its comments and questions on its own: their replies stay in this test
    }

    /**
     * actionMode is passed as given. Below, "3" gives a visible ask button and "2" hides it.
     */
    private static TopicRoutes.Topic publish(Store.User author, String text, String actionMode) throws Exception {
        TestServer.post(author, "/dynamic/dynamic", "txt_content", text, "actionMode", actionMode);
        return TestServer.get().topics.topics.values().stream().filter(t -> t.text.equals(text)).findFirst().get();
    }

    /**
     * The screen is built from the intent startById recorded. Its last two arguments are passed as
     * they stand.
     */
    private static TopicDetailActivity open(TopicRoutes.Topic topic) {
        TopicDetailActivity.startById(RuntimeEnvironment.getApplication(), topic.id, "", "test");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailListsTheTopicsComments() throws Exception {
        Store.User author = TestServer.newUser();
        TopicRoutes.Topic topic = publish(author, "topic with comments", "3");
        TestServer.post(TestServer.newUser(), "/dynamic/comment", "visitCode", topic.id, "txtContent", "first comment");
        TestServer.post(TestServer.newUser(), "/dynamic/comment", "visitCode", topic.id, "txtContent", "second comment");
        TestServer.login();
        TopicDetailActivity activity = open(topic);
        View root = activity.getWindow().getDecorView();
        // The second comment is awaited, and then the first must already be listed.
        TestServer.await(() -> TopicServerSupport.find(root, "second comment") != null);
        assertTrue(TopicServerSupport.find(root, "first comment") != null);
        // Under actionMode "3" the ask button shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.question_button).getVisibility());
    }

    @Test
    public void commentOnlyTopicHasNoAskButton() throws Exception {
        TopicRoutes.Topic topic = publish(TestServer.newUser(), "comments only", "2");
        TestServer.login();
        TopicDetailActivity activity = open(topic);
        TestServer.await(() -> TopicServerSupport.find(activity.getWindow().getDecorView(), "comments only") != null);
        // Under actionMode "2" only the comment button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.question_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comment_button).getVisibility());
    }

    /** The button (btn_like, btn_more) on the comment's row. */
    private static View button(TopicDetailActivity activity, String comment, int id) {
        // Walks up from the comment's text until an ancestor holds a view with the id. The button
        // found is the one nearest that comment, not the first of its kind in the list.
        View root = activity.getWindow().getDecorView();
        TestServer.await(() -> TopicServerSupport.find(root, comment) != null);
        View row = TopicServerSupport.find(root, comment);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    @Test
    public void aLikedCommentIsStillLikedWhenTheDetailIsOpenedAgain() throws Exception {
        TopicRoutes.Topic topic = publish(TestServer.newUser(), "like a comment", "3");
        TestServer.post(TestServer.newUser(), "/dynamic/comment", "visitCode", topic.id, "txtContent", "likeable");
        TestServer.login();
        View like = button(open(topic), "likeable", R.id.btn_like);
        like.performClick();
        // The like is confirmed by the server asynchronously, so its selected state is awaited.
        TestServer.await(like::isSelected);
        // A newly opened screen shows the like as selected, so the state comes back from the
        // server.
        assertTrue(button(open(topic), "likeable", R.id.btn_like).isSelected());
    }

    @Test
    public void reportInAnothersCommentMenuOpensTheReportSheetAndBlocksNobody() throws Exception {
        TopicRoutes.Topic topic = publish(TestServer.newUser(), "report a comment", "3");
        Store.User commenter = TestServer.newUser();
        TestServer.post(commenter, "/dynamic/comment", "visitCode", topic.id, "txtContent", "rude");
        Store.User me = TestServer.login().user;
        TopicDetailActivity activity = open(topic);
        button(activity, "rude", R.id.btn_more).performClick();
        // The comment's more button opens a popup, and its content view is read from the latest
        // popup window.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The labels go against the ids: comment_report shows "拉黑" (block) and comment_share shows
        // "举报" (report).
        assertEquals("拉黑", ((TextView) menu.findViewById(R.id.comment_report)).getText().toString());
        TextView report = menu.findViewById(R.id.comment_share);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        TestServer.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof cn.garbevan.smartask.tools.report.TopicCommentReportDialog));
        // Choosing report must not record a block of the commenter by the viewer.
        assertFalse(TestServer.get().store.blocks(me, commenter));
    }

    @Test
    public void repostWithTextAddsTheCallersTypeTwoTopic() throws Exception {
        TopicRoutes.Topic original = publish(TestServer.newUser(), "repost me", "3");
        TestServer.Login me = TestServer.login();
        // The original topic, as the server's JSON for this user, is parsed into the bean the
        // repost screen takes.
        cn.garbevan.smartask.topic.beans.Topic topic = common.util.AppUtils.fromJson(
                TestServer.get().topics.json(original, me.user).toString(), cn.garbevan.smartask.topic.beans.Topic.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicRepostActivity.class).putExtra("topic", topic);
        TopicRepostActivity activity = Robolectric.buildActivity(TopicRepostActivity.class, intent).setup().get();
        assertTrue(TopicServerSupport.find(activity.getWindow().getDecorView(), "repost me") != null); // the original shows
        ((android.widget.EditText) activity.findViewById(R.id.edit_text)).setText("wow");
        activity.findViewById(R.id.btn_post).performClick();
        TestServer.await(() -> "转发成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The repost is the stored topic of type 2 whose repost field is this exact original.
        TopicRoutes.Topic repost = TestServer.get().topics.topics.values().stream()
                .filter(t -> t.type == 2 && t.repost == original).findFirst().get();
        assertEquals(me.user, repost.user);
        assertEquals("wow", repost.text);
    }

    @Test
    public void questionsAskedUnderTheTopicShowInTheAskTab() throws Exception {
        Store.User author = TestServer.newUser();
        TopicRoutes.Topic topic = publish(author, "ask me here", "3");
        // A question addressed to the author and tied to the topic through dynamic_id.
        TestServer.post(TestServer.newUser(), "/user/question", "to_user", author.id, "dynamic_id", topic.id, "title", "why so?");
        TestServer.login();
        TopicDetailActivity activity = open(topic);
        View root = activity.getWindow().getDecorView();
        TestServer.await(() -> TopicServerSupport.find(root, "ask me here") != null);
        // The tab layout's first child holds the tab views. Index 1 is the ask tab.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(1).performClick(); // the ask tab
        TestServer.await(() -> TopicServerSupport.find(root, "why so?") != null);
    }

    @Test
    public void aTopicsVoiceClipPlaysToTheEnd() throws Exception {
        String clip = TestServer.get().url() + "/files/clip.m4a";
        // Registers a 5000 ms clip under the URL, so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TestServer.post(TestServer.newUser(), "/dynamic/dynamic", "txt_content", "listen", "mp3_content", clip, "mp3_length", "5");
        TopicRoutes.Topic topic = TestServer.get().topics.topics.values().stream().filter(t -> t.text.equals("listen")).findFirst().get();
        TestServer.login();
        TopicDetailActivity activity = open(topic);
        TestServer.await(() -> TopicServerSupport.find(activity.getWindow().getDecorView(), "listen") != null);
        VoiceView voice = activity.topicItemView.findViewById(R.id.voiceView);
        voice.performClick();
        // Running the main looper lets the player prepare and start before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.current.isPlaying());
        assertEquals(R.drawable.ic_btn_stop_play, shadowOf(voice.playIcon.getDrawable()).getCreatedFromResId());

        // Moving the clock 5100 ms passes the 5000 ms length, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertFalse(AudioPlayer.current.isPlaying());
        // Once the clip ends, the duration text shows its 5-second length.
        assertEquals("5″", voice.durationText.getText().toString());
    }
}
