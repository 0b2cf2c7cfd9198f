/*
 * Tests the question tab on Home. Each test logs the app in, builds HomePageActivity, taps the
 * home tab and keeps the QuestionTabFragment from the pager's first slot. It then polls the decor
 * view for header texts such as the received count, and reads the list adapter's items through
 * listed. Questions are seeded on the server as other users before the screen opens; an EventBus
 * event, repeated tab taps and logout drive the later changes.
 */
package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static cn.garbevan.smartask.question.QuestionTestSupport.ask;
import static cn.garbevan.smartask.question.QuestionTestSupport.findText;
import static cn.garbevan.smartask.question.QuestionTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.homepage.profile.setting.SettingActivity;
import cn.garbevan.smartask.homepage.questionlist.QuestionTabFragment;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.reddot.UnreadTagView;
import testsupport.TestServer;

/** The question tab on Home, its lists. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    @After
    public void tearDown() {
        TestServer.settle(); // Home's tabs load on their own: their replies stay in this test
    }


    /**
     * Set by openQuestionTab and read by listed, so listed works only after openQuestionTab in the
     * same test.
     */
    private QuestionTabFragment tab;

    /**
     * Returns the decor view so that findText can search every shown view, the tab bar included.
     */
    private View openQuestionTab(TestServer.Login me) {
        appLogin(me);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.tab_home).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Reached through fields rather than a fragment tag; the question tab is the pager's first
        // fragment.
        tab = (QuestionTabFragment) home.homepageFragment.pagerAdapter.fragments[0];
        return home.getWindow().getDecorView();
    }

    /** The rows of the list the tab shows. */
    private boolean listed(String title) {
        // Matches on title only, so two questions with the same title are not told apart.
        for (Question q : tab.listFragment.questionAdapter.items) {
            if (title.equals(q.title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeTabListsTheReceivedQuestions() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        ask(b, a, "今天吃什么");
        ask(b, a, "喜欢猫吗");
        View root = openQuestionTab(a);
        // The header's count reads 2 after both asks; findText matches by prefix and only among
        // shown views.
        TestServer.await(() -> findText(root, "收到的提问（2）") != null);
        assertTrue(listed("今天吃什么"));
        assertTrue(listed("喜欢猫吗"));
    }

    @Test
    public void answeredQuestionLeavesTheReceivedList() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "周末去哪");
        ask(b, a, "最近在读什么书");
        View root = openQuestionTab(a);
        TestServer.await(() -> listed("周末去哪"));
        post(a, "/user/answer", "from_question", id, "txt_content", "去爬山", "visible", "2");
        Question answered = new Question();
        answered.questionId = id;
        // Posts the same reply event the app sends when it answers; only questionId is set on the
        // bean.
        EventBus.getDefault().post(QuestionEvent.reply(answered));
        // Advances the looper 600 ms so that delayed work from the event has run before the list
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(listed("周末去哪"));
        assertTrue(listed("最近在读什么书"));
        // a double tap on the tab refreshes the list and its count
        root.findViewById(R.id.tab_home).performClick();
        root.findViewById(R.id.tab_home).performClick();
        // After the refresh the received count falls from 2 to 1.
        TestServer.await(() -> findText(root, "收到的提问（1）") != null);
    }

    /**
     * After logout from settings, the tab shows its login button, its list container is emptied
     * and both unread badges are hidden.
     */
    @Test
    public void logoutClearsTheTabAndBothBadges() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        ask(b, a, "今天吃什么");
        View root = openQuestionTab(a);
        UnreadTagView homeBadge = root.findViewById(R.id.unread_home), messageBadge = root.findViewById(R.id.unread_message);
        // Both badges must be shown first, so the checks after logout prove that logout hid them.
        TestServer.await(() -> listed("今天吃什么") && homeBadge.isShown() && messageBadge.isShown());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logout).performClick();
        TestServer.await(settings::isFinishing);
        // The tab is tapped only after settings finishes, and the looper idles before the views
        // are checked.
        root.findViewById(R.id.tab_home).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.login_btn).isShown());
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.question_list_container)).getChildCount());
        assertFalse(homeBadge.isShown());
        assertFalse(messageBadge.isShown());
    }
}
