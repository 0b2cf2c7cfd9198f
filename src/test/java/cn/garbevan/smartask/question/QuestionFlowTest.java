/*
 * Drives the question screens end to end under Robolectric against the in-process TestServer. Each
 * test creates server users with TestServer.login, seeds questions and answers as those users
 * through QuestionTestSupport's ask and post, logs the app in as one of them, then builds an
 * activity from an Intent and clicks through its views. When a screen starts another, the test
 * reads the next started Intent from the application shadow and builds that activity from it.
 * Server replies arrive asynchronously, so outcomes are polled with TestServer.await on a toast
 * text or a field, then checked against the server's QuestionRoutes state.
 */
package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static cn.garbevan.smartask.question.QuestionTestSupport.ask;
import static cn.garbevan.smartask.question.QuestionTestSupport.post;
import static cn.garbevan.smartask.question.QuestionTestSupport.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

import app.common.PrefsRegistry;
import cn.garbevan.smartask.homepage.questionlist.views.ForbidButton;
import common.util.AppUtils;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;
import popi.server.QuestionRoutes;
import testsupport.TestServer;

/** Answering, the full answer editor, the thread, the question menu, forbidding the asker, reporting, saving as a picture. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFlowTest {

    @After
    public void settle() {
        TestServer.settle(); // the question screens load their lists on their own: their replies stay in this test
    }
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    /**
     * Activities started with the application as context are recorded on this application's
     * shadow, which nextStarted reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first, so that a start posted from a click or a server callback has
     * run, then takes the next recorded Intent off the shadow's queue; this returns null if
     * nothing was started.
     */
    private Intent nextStarted() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares only the latest toast, not the toast history, so a later toast with other text
     * makes the condition false again.
     */
    private void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * b asks a, and a answers from the inline reply box; the answer must reach the server, the
     * thread screen must open, and the question screen must finish.
     */
    @Test
    public void answerFromTheDrawerOpensTheThread() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "你好吗");
        appLogin(a);
        // openQuestion does not record a start at once, so the test polls with peek, which leaves
        // the Intent in place for nextStarted on the next line.
        QuestionNewActivity.openQuestion(app, id, "push");
        TestServer.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        QuestionNewActivity screen = Robolectric.buildActivity(QuestionNewActivity.class, nextStarted()).setup().get();
        // Tapping editInputView first opens the reply input that the next two lines use.
        screen.findViewById(R.id.editInputView).performClick();
        ((EditText) screen.findViewById(R.id.reply_input)).setText("hello");
        screen.findViewById(R.id.reply_submit).performClick();
        awaitToast("答复成功");
        assertEquals("hello", TestServer.get().questions.question(id).answer.get("txt_content").getAsString());
        Intent detail = nextStarted();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        QuestionDetailActivity thread = Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup().get();
        // The thread loads its question on its own; the test waits until that loaded question has
        // the answer role.
        TestServer.await(() -> thread.question.role == Question.ROLE_ANSWER);
        assertTrue(screen.isFinishing());
    }

    /**
     * A third user c, neither asker nor answerer, likes and then unlikes a's answer; the count
     * text goes 0, 1, 0 and the server's like list ends empty.
     */
    @Test
    public void likeTogglesOnTheThread() {
        TestServer.Login a = TestServer.login(), b = TestServer.login(), c = TestServer.login();
        String id = ask(b, a, "喜欢什么颜色");
        post(a, "/user/answer", "from_question", id, "txt_content", "蓝色", "visible", "2");
        appLogin(c);
        Intent intent = new Intent(app, QuestionDetailActivity.class).putExtra("EXTRA_QUESTION", question(c, id));
        QuestionDetailActivity thread = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        TextView like = thread.findViewById(R.id.like);
        // Waits for the thread's own load to fill likeNum before the first click.
        TestServer.await(() -> thread.question.likeNum != null);
        like.performClick();
        TestServer.await(() -> "1".equals(like.getText().toString()));
        assertTrue(like.isSelected());
        like.performClick();
        TestServer.await(() -> "0".equals(like.getText().toString()));
        assertFalse(like.isSelected());
        assertTrue(TestServer.get().questions.question(id).likes.isEmpty());
    }

    /**
     * a, the owner who answered, deletes from the popup menu and goes ahead in the dialog; the
     * server keeps the question in its map with the deleted flag set, and the thread finishes.
     */
    @Test
    public void deleteFromTheMenuClosesTheThread() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "要删除的问题");
        post(a, "/user/answer", "from_question", id, "txt_content", "好", "visible", "2");
        appLogin(a);
        Intent intent = new Intent(app, QuestionDetailActivity.class).putExtra("EXTRA_QUESTION", question(a, id));
        QuestionDetailActivity thread = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        thread.findViewById(R.id.action_more).performClick();
        // The more button shows a PopupWindow, which is read from the application shadow as the
        // latest one.
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.action_delete).performClick();
        // Idling lets the delete click post its dialog before getLatestDialog reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // other1 is the dialog button that these tests click to go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.other1).performClick();
        awaitToast("删除成功");
        assertTrue(TestServer.get().questions.questions.get(id).deleted);
        assertTrue(thread.isFinishing());
    }

    /**
     * From the unanswered question screen, a opens the more sheet, picks its first action and goes
     * ahead in the dialog; the server must then hold a forbid entry for a and b.
     */
    @Test
    public void forbidButtonStopsTheAsker() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "烦人的问题");
        appLogin(a);
        Intent intent = new Intent(app, QuestionNewActivity.class).putExtra("EXTRA_QUESTION", question(a, id));
        QuestionNewActivity screen = Robolectric.buildActivity(QuestionNewActivity.class, intent).setup().get();
        screen.findViewById(R.id.layout_more).performClick();
        // Lets the sheet dialog show; child 0 of sheet_actions is the action that leads to the
        // forbid toast below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_actions)).getChildAt(0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.other1).performClick();
        awaitToast("已禁止该用户提问");
        // A forbid is keyed as the receiver id, '>', then the asker id; for ids 5 and 6 that is
        // "5>6".
        assertTrue(TestServer.get().questions.forbids.contains(a.user.id + ">" + b.user.id));
    }

    /**
     * The list's ForbidButton is bound to a row, clicked to forbid, bound again to the same row
     * object and clicked to allow; the second click must follow the state the first one left.
     */
    @Test
    public void listForbidButtonRebindsToTheNewState() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "又一个问题");
        appLogin(a);
        QuestionRoutes routes = TestServer.get().questions;
        // The list uses the topic.beans Question class rather than the screens' bean, so the
        // server's JSON as a sees it is parsed into that class.
        cn.garbevan.smartask.topic.beans.Question row = AppUtils.fromJson(routes.json(routes.question(id), a.user, true).toString(),
                cn.garbevan.smartask.topic.beans.Question.class);
        row.id = Integer.parseInt(id); // the numeric id that the list's bean reads
        // The button gets a bare FragmentActivity as its context; no list screen is built.
        ForbidButton button = new ForbidButton(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        button.setData(row);
        button.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.other1).performClick();
        awaitToast("已禁止该用户提问");
        button.setData(row); // the row is bound again, as when it scrolls back
        button.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.other1).performClick();
        awaitToast("已允许该用户提问");
        // The allow removes the key, so the forbid and allow round trip leaves no entry.
        assertFalse(routes.forbids.contains(a.user.id + ">" + b.user.id));
    }

    /**
     * Expands from the reply box to QuestionReplyActivity, checks that typed text is kept as a
     * draft under answer_cache_<id>, and that submitting answers, opens the thread and drops the
     * draft.
     */
    @Test
    public void fullEditorAnswersAndKeepsNoDraft() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "长一点的回答");
        appLogin(a);
        Intent intent = new Intent(app, QuestionNewActivity.class).putExtra("EXTRA_QUESTION", question(a, id));
        QuestionNewActivity screen = Robolectric.buildActivity(QuestionNewActivity.class, intent).setup().get();
        screen.findViewById(R.id.editInputView).performClick();
        screen.findViewById(R.id.reply_expand).performClick();
        Intent full = nextStarted();
        assertEquals(QuestionReplyActivity.class.getName(), full.getComponent().getClassName());
        QuestionReplyActivity editor = Robolectric.buildActivity(QuestionReplyActivity.class, full).setup().get();
        ((EditText) editor.findViewById(R.id.answerEdit)).setText("ok");
        // The draft is written as the text changes, before any submit; for visit code 12 the key
        // would be answer_cache_12.
        assertEquals("ok", PrefsRegistry.getPreferences().getString("answer_cache_" + id, ""));
        editor.findViewById(R.id.submitView).performClick();
        awaitToast("答复成功");
        assertEquals("ok", TestServer.get().questions.question(id).answer.get("txt_content").getAsString());
        assertEquals(QuestionDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // An absent key returns the default "", so this passes whether the draft was removed or
        // emptied.
        assertEquals("", PrefsRegistry.getPreferences().getString("answer_cache_" + id, ""));
    }

    /**
     * c, a viewer who is neither party, sees no delete item in the menu; reporting with the
     * sheet's second reason opens the report screen with reason 2 and the question's visit code.
     */
    @Test
    public void reportFromTheMenuOpensTheReportForm() {
        TestServer.Login a = TestServer.login(), b = TestServer.login(), c = TestServer.login();
        String id = ask(b, a, "可疑的问答");
        post(a, "/user/answer", "from_question", id, "txt_content", "嗯", "visible", "2");
        appLogin(c);
        Intent intent = new Intent(app, QuestionDetailActivity.class).putExtra("EXTRA_QUESTION", question(c, id));
        QuestionDetailActivity thread = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        thread.findViewById(R.id.action_more).performClick();
        View sheet = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, sheet.findViewById(R.id.action_delete).getVisibility());
        sheet.findViewById(R.id.action_report).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_actions)).getChildAt(1).performClick();
        Intent report = nextStarted();
        // Compared as a class name string, so this test needs no reference to the report class.
        assertEquals("cn.garbevan.smartask.tools.report.ReportActivity", report.getComponent().getClassName());
        // Child index 1 of the sheet arrives as reason 2; the default 0 would show the extra was
        // missing.
        assertEquals(2, report.getIntExtra("reason", 0));
        assertEquals(id, report.getStringExtra("visitCode"));
    }

    /**
     * With write permission granted, saving writes a file named after the visit code with .jpg,
     * and it exists; the WeChat button then only toasts, because this test installs no WeChat
     * package.
     */
    @Test
    public void saveAsPictureWritesTheImage() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "存成图片");
        post(a, "/user/answer", "from_question", id, "txt_content", "好的", "visible", "2");
        appLogin(a);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuestionSaveActivity.launch(app, question(a, id));
        QuestionSaveActivity save = Robolectric.buildActivity(QuestionSaveActivity.class, nextStarted()).setup().get();
        save.findViewById(R.id.saveButton).performClick();
        awaitToast("保存成功");
        assertTrue(save.savedImagePath.endsWith(id + ".jpg"));
        assertTrue(new File(save.savedImagePath).exists());
        save.findViewById(R.id.wechatButton).performClick();
        // Read right after the click without await, so the missing-app toast is shown within the
        // click itself.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
