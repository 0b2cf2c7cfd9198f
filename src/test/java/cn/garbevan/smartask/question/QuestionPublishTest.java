/*
 * Tests the ask form. openForm starts QuestionPublishActivity for a question's user, follows the
 * started Intent and builds the activity. A test types a title, submits and polls for the toast,
 * then asked scans the server's questions for one from the asker to the receiver with that title.
 * One test asks freely; the other asks after the receiver has forbidden the asker, and expects the
 * form to stay open and no question to be stored.
 */
package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static cn.garbevan.smartask.question.QuestionTestSupport.ask;
import static cn.garbevan.smartask.question.QuestionTestSupport.post;
import static cn.garbevan.smartask.question.QuestionTestSupport.question;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;
import popi.server.QuestionRoutes;
import testsupport.TestServer;

/** Asking a question. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPublishTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * target.userInfo names the person asked; the empty string and "user_profile" are passed as
     * they stand.
     */
    private QuestionPublishActivity openForm(Question target) {
        QuestionPublishActivity.start(app, target.userInfo, "", "user_profile");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(QuestionPublishActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private boolean asked(TestServer.Login from, TestServer.Login to, String title) {
        for (QuestionRoutes.Question q : TestServer.get().questions.questions.values()) {
            // Compares users by identity, so the server must hold the same user objects that login
            // returned.
            if (q.owner == to.user && q.asker == from.user && q.title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void askFromAProfileLandsInTheBox() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        appLogin(a);
        // A first question from a to b gives a bean as b sees it; its userInfo sends the new
        // question to b, as asked(a, b, ...) checks.
        Question target = question(b, ask(a, b, "先问一个"));
        QuestionPublishActivity form = openForm(target);
        ((EditText) form.findViewById(R.id.inputView)).setText("hi");
        form.findViewById(R.id.btnSubmit).performClick();
        TestServer.await(() -> "提问发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        assertTrue(asked(a, b, "hi"));
    }

    @Test
    public void forbiddenAskerKeepsTheDraft() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(a, b, "第一个问题");
        // b forbids the asker of question id, which is a.
        post(b, "/user/forbidQuestion", "questionId", id);
        appLogin(a);
        QuestionPublishActivity form = openForm(question(b, id));
        ((EditText) form.findViewById(R.id.inputView)).setText("再问一次");
        form.findViewById(R.id.btnSubmit).performClick();
        TestServer.await(() -> "你已被对方禁止提问".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The in-flight flag is cleared after the refusal, as well as the screen staying open with
        // its text.
        assertFalse(form.submitting);
        assertFalse(asked(a, b, "再问一次"));
    }
}
