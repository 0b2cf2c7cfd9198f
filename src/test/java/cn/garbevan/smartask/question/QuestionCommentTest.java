/*
 * Tests comments on questions using the QuestionTestSupport helpers, where post sends raw requests
 * such as the answer a question gets before it is commented on. Each form or list screen is
 * launched by its static start method with the application as context. Its intent is then taken
 * from the application's shadow and built as a Robolectric activity. Results are read back from
 * the test server's question store, except in the popup test, which checks which menu items are
 * visible for the user's own comment, for another user's, and for level 1.
 */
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

import com.google.gson.JsonObject;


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
import cn.garbevan.smartask.topic.beans.LinkItem;
import common.util.AppUtils;
import question.actions.CommentActionPopup;
import testsupport.TestServer;

/** The comment list, writing a comment (with an @-mention, or as a reply), the comment action menu. */
@RunWith(RobolectricTestRunner.class)
public class QuestionCommentTest {
    @Before
    public void setUp() {
        QuestionTestSupport.setUp();
    }

    /**
     * Returns the visibility of one menu item in the popup's content view, VISIBLE or GONE in
     * these checks.
     */
    private static int shown(CommentActionPopup popup, int id) {
        return popup.getContentView().findViewById(id).getVisibility();
    }

    @Test
    public void ownCommentOffersOnlyDelete() {
        appLogin(TestServer.login());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentItem mine = new CommentItem();
        mine.commentUser = AccountManager.instance.userInfo;
        // The second argument is the viewer's level; 0 here is an ordinary viewer.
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

    private static CommentNewActivity commentForm(TestServer.Login as, String id, CommentItem to) {
        // The writing user is logged in before the form starts, so the form acts for that account.
        appLogin(as);
        // The form is started with the application as context, so after idling, its intent is
        // taken from the application's shadow and built as an activity.
        CommentNewActivity.start(RuntimeEnvironment.getApplication(), question(as, id), to, "question_detail");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CommentNewActivity.class, started).setup().get();
    }

    @Test
    public void newCommentWithAMentionIsPosted() {
        TestServer.Login a = TestServer.login(), b = TestServer.login(), named = TestServer.login();
        String id = ask(b, a, "评论测试");
        // The question is answered with visible 2 before any comment is written.
        post(a, "/user/answer", "from_question", id, "txt_content", "好", "visible", "2");
        CommentNewActivity form = commentForm(b, id, null);
        EditText input = form.findViewById(R.id.edit_view);
        input.setText("nice");
        // The cursor sits at the end of "nice", so the "@" appended next follows the text.
        input.setSelection(4);
        input.append("@"); // typed at the cursor, opens the user list
        UserInfo picked = new UserInfo();
        picked.userId = named.user.id;
        picked.nickName = named.user.nick();
        // The "@" started the picker; its result is delivered by hand with the picker's result
        // code 101 and the chosen user in user_info.
        Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivity(), 101, new Intent().putExtra("user_info", picked));
        form.findViewById(R.id.post).performClick();
        TestServer.await(form::isFinishing);
        JsonObject comment = TestServer.get().questions.question(id).comments.get(0);
        assertEquals("nice", comment.get("txt_content").getAsString());
        // The mention is not kept in the text but in relationAction, whose first parsed link is
        // the picked user's link.
        assertEquals(picked.getUserLink(), LinkItem.parse(comment.get("relationAction").getAsString()).get(0).url);
    }

    @Test
    public void replyIsPostedToTheRepliedComment() {
        TestServer.Login a = TestServer.login(), b = TestServer.login(), c = TestServer.login();
        String id = ask(b, a, "回复测试");
        post(a, "/user/answer", "from_question", id, "txt_content", "好", "visible", "2");
        // A third user posts the first comment directly, and it is parsed into a CommentItem so
        // the form can reply to it.
        CommentItem first = AppUtils.fromJson(post(c, "/question/comment", "visitCode", id, "txtContent", "first").toString(), CommentItem.class);
        CommentNewActivity form = commentForm(b, id, first);
        ((EditText) form.findViewById(R.id.edit_view)).setText("agreed");
        form.findViewById(R.id.post).performClick();
        TestServer.await(form::isFinishing);
        JsonObject reply = TestServer.get().questions.question(id).comments.get(1);
        // The reply is stored second, points at the first comment's id, and has _reply set to that
        // comment's author.
        assertEquals(first.commentId, reply.get("replyCommentId").getAsString());
        assertEquals(c.user.id, reply.get("_reply").getAsString());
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
        // The count view fills in asynchronously once the list loads; three comments were posted
        // above.
        TestServer.await(() -> "3".equals(count.getText().toString()));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // A like is shown by the first row's like view becoming selected after the server answers.
        View like = rows.getChildAt(0).findViewById(R.id.like_view);
        like.performClick();
        TestServer.await(like::isSelected);
    }
}
