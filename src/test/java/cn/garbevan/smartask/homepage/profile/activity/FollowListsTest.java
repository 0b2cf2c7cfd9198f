/*
 * Tests the fans and follow lists by building FansListActivity and FollowListActivity with an
 * EXTRA_USER_ID intent and reading rows after laying the list out by hand. setUp clears any stored
 * account, and loginInApp is the last login of each test, so its user is the one the app is logged
 * in as. Follows are posted straight to the server. The fans test also follows the fans count in
 * UnreadTagManager from 1 to 0 once the list is open, and checks that confirming the remove dialog
 * deletes the follow in the server store.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.unread.UnreadTagManager;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import popi.server.Store;
import testsupport.TestServer;

/** P4/P5: a user's follow and fans lists, and removing a fan from one's own list. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.instance.clearUserInfo();
    }

    private static Store.User loginInApp() {
        return TestServer.login().user; // waits for the app's token login; a second one's late reply would land mid-test
    }

    private static RecyclerView list(android.app.Activity a) {
        RecyclerView list = a.findViewById(R.id.user_list_view);
        // A measure spec of 0 is UNSPECIFIED with size 0; the fixed 1000x2000 layout that follows
        // is what creates the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void ownFansListRemovesAFan() throws IOException {
        // dan logs in first, so the app ends up logged in as me from the later loginInApp.
        TestServer.Login dan = TestServer.login();
        Store.User me = loginInApp();
        TestServer.post(dan.user, "/user/userFollow", "user_id", me.id);
        // Refresh fetches the counts so the new follow shows up as one unread fan before the list
        // opens.
        UnreadTagManager.getInstance().refresh();
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("fans") == 1);

        FansListActivity a = Robolectric.buildActivity(FansListActivity.class,
                new Intent().putExtra("EXTRA_USER_ID", me.id)).setup().get();
        TestServer.await(() -> a.adapter.getDataCount() == 1);
        UnreadTagManager.getInstance().refresh(); // as Home's resume does: the opened list's dot stays off
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("fans") == 0);
        View row = list(a).getChildAt(0);
        assertEquals(dan.user.nick(), ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

        row.findViewById(R.id.tv_remove_fans).performClick();
        // Waits for the confirm dialog's fragment; get(0) assumes it is the only fragment the
        // activity holds.
        TestServer.await(() -> a.getSupportFragmentManager().getFragments().size() > 0);
        View dialog = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().getFragments().get(0)).getView();
        assertEquals("确认移除该粉丝吗？", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        // Clicking other1 confirms the removal, after which the success toast and the server store
        // are checked.
        dialog.findViewById(R.id.other1).performClick();
        TestServer.await(() -> "移除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(TestServer.get().store.follows(dan.user, me));
    }

    @Test
    public void followListShowsWhomTheUserFollows() throws IOException {
        TestServer.Login alice = TestServer.login();
        Store.User bob = TestServer.newUser();
        TestServer.post(alice.user, "/user/userFollow", "user_id", bob.id);
        // The app user differs from alice, so this opens another user's follow list by her id.
        loginInApp();

        FollowListActivity a = Robolectric.buildActivity(FollowListActivity.class,
                new Intent().putExtra("EXTRA_USER_ID", alice.user.id)).setup().get();
        TestServer.await(() -> a.adapter.getDataCount() == 1);
        View row = list(a).getChildAt(0);
        assertEquals(bob.nick(), ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(TestServer.get().store.follows(alice.user, bob));
    }
}
