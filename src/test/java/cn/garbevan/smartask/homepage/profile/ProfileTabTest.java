/*
 * Drives HomePageActivity with TestServer logins and reads the profile tab through the fragments
 * its pager adapter holds, the one at index 3 being the ProfileFragment. setUp initialises
 * AppContext; openHome keeps the controller so tearDown can pause, stop and destroy Home, and
 * settle waits for Home's own loads. openProfileTab clicks the tab, idles the main looper, then
 * waits until the fragment has both the user info and its relation, before any nickname or count
 * is asserted. The logged-out test instead clears the account and scans Home's started intents for
 * the login screen.
 */
package cn.garbevan.smartask.homepage.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.common2.AppContext;
import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.activity.FollowListActivity;
import cn.garbevan.smartask.login.LoginActivity;
import cn.garbevan.smartask.topic.views.ImageViewActivity;
import testsupport.TestServer;

/** P1: the 我 tab on Home shows the logged-in user; its counts open the lists. L1: logged out, Home opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @After
    public void settle() {
        TestServer.settle(); // Home's tabs load on their own: their replies stay in this test
    }

    /**
     * Stays null in a test that never opens Home, which is why tearDown checks it.
     */
    private ActivityController<HomePageActivity> controller;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    private HomePageActivity openHome() {
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        return controller.get();
    }

    /** Home keeps a static instance that other screens look at (SplashActivity.launch): close it. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Home's 我 tab, once it shows the user and their counts. */
    private static ProfileFragment openProfileTab(HomePageActivity home) {
        home.findViewById(R.id.tab_profile).performClick();
        // Runs the work the tab click posted to the main looper before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes the pager keeps the ProfileFragment at index 3.
        ProfileFragment profile = (ProfileFragment) home.homepageFragment.pagerAdapter.fragments[3];
        TestServer.await(() -> profile.userInfo != null && profile.userInfo.relation != null);
        return profile;
    }

    @Test
    public void profileTabShowsTheUserAndOpensTheFollowList() {
        TestServer.Login me = TestServer.login();
        HomePageActivity home = openHome();
        ProfileFragment profile = openProfileTab(home);
        TextView nick = profile.userInfoLayout.findViewById(R.id.nickname_view);
        assertEquals(me.user.nick(), nick.getText().toString());
        // A freshly created user has posted nothing, so the first tab title carries a count of 0.
        assertEquals("动态(0)", profile.pagerAdapter.titles[0]);

        // Drops intents Home started while loading, so the next read is the one from the follow
        // click.
        shadowOf(home).clearNextStartedActivities();
        profile.userInfoLayout.findViewById(R.id.follow_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(me.user.id, next.getStringExtra("EXTRA_USER_ID"));
    }

    @Test
    public void loggedOutHomeOpensTheLoginScreen() {
        // Clears the stored account before Home is built, so Home starts logged out.
        AccountManager.instance.clearUserInfo();
        HomePageActivity home = openHome();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Skips intents without a component and any other screens until LoginActivity's; if none
        // is found, next ends null and the assertion below fails.
        while (next != null && (next.getComponent() == null // a refused request's own login action
                || !LoginActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void longPressOnTheNicknameCopiesTheUserIdAndTheAvatarOpensFullScreen() {
        TestServer.Login me = TestServer.login();
        HomePageActivity home = openHome();
        // Reads the fragment without clicking the tab, then waits for its user info layout to hold
        // the user.
        ProfileFragment profile = (ProfileFragment) home.homepageFragment.pagerAdapter.fragments[3];
        TestServer.await(() -> profile.userInfoLayout != null && profile.userInfoLayout.userInfo != null);
        profile.userInfoLayout.findViewById(R.id.nickname_view).performLongClick();
        ClipboardManager cm = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is the user id prefixed with "userId:".
        assertEquals("userId:" + me.user.id, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", String.valueOf(ShadowToast.getTextOfLatestToast()));

        shadowOf(home).clearNextStartedActivities();
        profile.userInfoLayout.findViewById(R.id.avatar_view).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void userInfoWithoutRelationDataKeepsTheProfileTab() {
        TestServer.Login me = TestServer.login();
        HomePageActivity home = openHome();
        ProfileFragment profile = openProfileTab(home);
        // Removes the relation from the shared account and notifies listeners, as a login reply
        // without counts would; the tab must still show the nickname afterwards.
        AccountManager.instance.userInfo.relation = null; // a login reply without counts
        AccountManager.instance.notifyListeners();
        assertEquals(me.user.nick(), ((TextView) profile.userInfoLayout.findViewById(R.id.nickname_view)).getText().toString());
    }
}
