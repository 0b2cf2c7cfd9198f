/*
 * Hosts the received-questions fragment in a bare FragmentActivity and waits for a question posted
 * by another user to appear. The reply form is then opened from that row. The reply is first tried
 * with a voice clip whose file has been deleted, which must fail and leave the question
 * unanswered. It is tried again with a clip too short to keep, which must post the text answer
 * with an empty voice field. Once answered, the row must leave the list, and the host is destroyed
 * at the end.
 */
package cn.garbevan.smartask.homepage.questionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicServerSupport;
import popi.server.Store;
import testsupport.TestServer;

/** The older received-questions tab lists the questions in the box; its reply form answers one, which leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class NewQuestionListFragmentTest {

    @Test
    public void listsReceivedQuestionsAndReplyRemovesTheAnsweredOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User asker = TestServer.newUser();
        TestServer.Login me = TestServer.login();
        // Adding the user id makes the title unique, so the text lookup can only match this
        // question.
        String title = "旧问题" + me.user.id;
        // The audio permission is granted up front so the reply form can record.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File clip = File.createTempFile("clip", ".mp3");
        // Gives the temporary clip file some content; it only has to exist until it is deleted
        // below.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        String id = TestServer.post(asker, "/user/question", "to_user", me.user.id, "title", title)
                .getAsJsonObject().get("visit_code").getAsString();

        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewQuestionListFragment tab = new NewQuestionListFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View list = tab.getView().findViewById(R.id.popi_new_question);
        // find returns null until the list shows a row with this title.
        TestServer.await(() -> TopicServerSupport.find(list, title) != null);

        ((View) TopicServerSupport.find(list, title).getParent()).findViewById(R.id.replay_btn).performClick();
        // The reply button's intent is captured by the application shadow and used to build the
        // form by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ReplyActivity> form = Robolectric.buildActivity(ReplyActivity.class, intent).setup();
        ((EditText) form.get().findViewById(R.id.question_answer_et)).setText("旧的回答");
        TextView send = form.get().findViewById(R.id.titlebar).findViewById(R.id.titlebar_right_text);
        // Records a clip of 3 seconds from the file path into the voice control.
        TopicServerSupport.record(form.get(), R.id.reply_voice, clip.getPath(), 3f);
        clip.delete(); // its upload fails
        send.performClick();
        // The failed upload is reported by toast, and no answer is stored.
        TestServer.await(() -> "语音上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestServer.get().questions.question(id).answer);
        TopicServerSupport.record(form.get(), R.id.reply_voice, clip.getPath(), 0.5f); // too short to keep: no voice is sent
        send.performClick();
        // The form finishes once the answer is saved.
        TestServer.await(() -> form.get().isFinishing());
        assertEquals("旧的回答", TestServer.get().questions.question(id).answer.get("txt_content").getAsString());
        // The voice field is present but empty, so the short clip was dropped rather than sent.
        assertEquals("", TestServer.get().questions.question(id).answer.get("mp3_content").getAsString());

        // Advances the main looper by 600 ms so pending delayed work on the list runs before the
        // row is checked gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(TopicServerSupport.find(list, title));
        // Tears down the host activity before the next test.
        host.destroy();
        TestServer.settle();
    }
}
