package cn.garbevan.smartask.homepage.profile.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.ProfileFragment;
import popi.server.Store;
import testsupport.TestServer;

/** P2: another user's profile, opened by id. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @After
    public void settle() {
        TestServer.settle(); // the profile's tabs load on their own: their replies stay in this test
    }
    private Store.User me;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        me = TestServer.login().user;
    }

    @Test
    public void profileByIdShowsTheUserAndCounts() {
        Store.User bob = TestServer.newUser();
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user_id", bob.id)).setup().get();
        ProfileFragment f = a.profileFragment;
        TestServer.await(() -> f.userInfo != null && bob.id.equals(f.userInfo.userId));
        assertEquals(bob.nick(), f.titleBar.titleView.getText().toString());
        assertEquals("动态(0)", f.pagerAdapter.titles[0]);
        assertEquals("问答(0)", f.pagerAdapter.titles[1]);
        // the host learns the loaded user (提问/私信 use it)
        TestServer.await(() -> a.userInfo != null && bob.id.equals(a.userInfo.userId));
    }

    @Test
    public void leavingBeforeTheProfileArrivesShowsNoDialogOnTheScreenBehind() {
        Store.User bob = TestServer.newUser();
        TestServer.post(me, "/user/userBlacklist", "user_id", bob.id); // the reply then asks for the 拉黑 dialog
        Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup(); // the screen the user goes back to
        synchronized (TestServer.get()) { // the server answers once the profile is gone
            Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user_id", bob.id)).setup().pause().stop().destroy();
        }
        TestServer.settle();
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog()); // not the profile's 拉黑 dialog over it
    }

    @Test
    public void profileByIdOfAFollowedUserOffersUnfollow() throws Exception {
        Store.User bob = TestServer.newUser();
        TestServer.post(me, "/user/userFollow", "user_id", bob.id);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user_id", bob.id)).setup().get();
        TestServer.await(() -> a.userInfo != null);
        assertEquals("已关注", a.followBtn.getText().toString());
    }
}
