/*
 * Tests the search screen: a receives two questions, answers both, then types a keyword. The
 * answered header must show a count of 1, with only the matching title shown. Switching the type
 * through the header's popup to action_3 must then show a count of 0 for a's own questions.
 * Results come from the server asynchronously, so headers are polled with findText.
 */
package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static cn.garbevan.smartask.question.QuestionTestSupport.ask;
import static cn.garbevan.smartask.question.QuestionTestSupport.findText;
import static cn.garbevan.smartask.question.QuestionTestSupport.post;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.search.QuestionSearchActivity;
import testsupport.TestServer;

/** Searching the question lists. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    @Test
    public void searchFindsAnsweredThenAnotherType() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String cat = ask(b, a, "你喜欢猫吗");
        String dog = ask(b, a, "你喜欢狗吗");
        post(a, "/user/answer", "from_question", cat, "txt_content", "喜欢", "visible", "2");
        post(a, "/user/answer", "from_question", dog, "txt_content", "也喜欢", "visible", "2");
        appLogin(a);
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.searchEditText)).setText("猫");
        TestServer.await(() -> findText(root, "已回答（1）") != null);
        assertNotNull(findText(root, "你喜欢猫吗"));
        // findText checks isShown, so the question that does not match must not be visible.
        assertNull(findText(root, "你喜欢狗吗"));
        search.headerView.performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.action_3).performClick();
        // a asked nothing, so this list counts 0.
        TestServer.await(() -> findText(root, "我的提问（0）") != null);
    }
}
