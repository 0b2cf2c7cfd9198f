package cn.garbevan.smartask.question;

import static cn.garbevan.smartask.question.QuestionTestSupport.appLogin;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.account.AccountManager;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.beans.CommentItem;
import question.actions.CommentActionPopup;
import testsupport.TestServer;

/** J19 the comment action menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until PopiApplication is in the build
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
}
