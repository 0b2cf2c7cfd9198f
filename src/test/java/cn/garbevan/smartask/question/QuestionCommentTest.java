package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static cn.garbevan.smartask.question.QuestionTestSupport.ask;
import static cn.garbevan.smartask.question.QuestionTestSupport.post;
import static cn.garbevan.smartask.question.QuestionTestSupport.question;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.account.AccountManager;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.CommentItem;
import cn.garbevan.smartask.question.comment.CommentListActivity;
import cn.garbevan.smartask.question.comment.CommentNewActivity;
import question.actions.CommentActionPopup;
import testsupport.TestServer;

/** J12 the comment list, J13 writing a comment, J19 the comment action menu. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCommentTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    private static int shown(CommentActionPopup popup, int id) {
        return popup.getContentView().findViewById(id).getVisibility();
    }

    @Test
    public void ownCommentOffersOnlyDelete() {
        appLogin(TestServer.login());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentItem mine = new CommentItem();
        mine.commentUser = AccountManager.instance.userInfo;
        CommentActionPopup popup = new CommentActionPopup(host).setItem(mine, 0);
        assertEquals(View.VISIBLE, shown(popup, R.id.comment_delete));
        assertEquals(View.GONE, shown(popup, R.id.comment_share));
        assertEquals(View.GONE, shown(popup, R.id.comment_report));

        CommentItem other = new CommentItem();
        other.commentUser = new UserInfo();
        other.commentUser.userId = "someone-else";
        popup = new CommentActionPopup(host).setItem(other, 0);
        assertEquals(View.GONE, shown(popup, R.id.comment_delete));
        assertEquals(View.VISIBLE, shown(popup, R.id.comment_report));
        // the box owner (level 1) may delete others' comments too
        popup = new CommentActionPopup(host).setItem(other, 1);
        assertEquals(View.VISIBLE, shown(popup, R.id.comment_delete));
    }

    @Test
    public void newCommentIsPosted() {
        TestServer.Login a = TestServer.login(), b = TestServer.login();
        String id = ask(b, a, "评论测试");
        post(a, "/user/answer", "from_question", id, "txt_content", "好", "visible", "2");
        appLogin(b);
        CommentNewActivity.start(RuntimeEnvironment.getApplication(), question(b, id), null, "question_detail");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommentNewActivity form = Robolectric.buildActivity(CommentNewActivity.class, started).setup().get();
        assertEquals("发表", ((TextView) form.findViewById(R.id.post)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_view)).setText("nice");
        form.findViewById(R.id.post).performClick();
        TestServer.await(form::isFinishing);
        assertEquals("nice", TestServer.get().questions.question(id).comments.get(0).get("txt_content").getAsString());
    }

    @Test
    public void commentListCountsAndLikes() {
        TestServer.Login a = TestServer.login(), b = TestServer.login(), c = TestServer.login();
        String id = ask(b, a, "有人评论吗");
        post(a, "/user/answer", "from_question", id, "txt_content", "有", "visible", "2");
        for (String text : new String[]{"一", "二", "三"}) {
            post(c, "/question/comment", "visitCode", id, "txtContent", text);
        }
        appLogin(b);
        CommentListActivity.start(RuntimeEnvironment.getApplication(), question(b, id), "");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, started).setup().get();
        TextView count = list.findViewById(R.id.count_view);
        TestServer.await(() -> "3".equals(count.getText().toString()));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        View like = rows.getChildAt(0).findViewById(R.id.like_view);
        like.performClick();
        TestServer.await(like::isSelected);
    }
}
