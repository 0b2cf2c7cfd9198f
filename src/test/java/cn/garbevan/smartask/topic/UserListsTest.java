/*
 * Covers two user-list screens against the test server. A user search by a nickname prefix must
 * show the matching user. On the recommended-users list, tapping a user's follow button must
 * record the follow on the server and change the button to its followed text. Each screen is
 * opened through its static start helper, and the started helper turns the recorded intent into a
 * set-up activity.
 */
package cn.garbevan.smartask.topic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.discovery.friends.RecommendUserListActivity;
import cn.garbevan.smartask.homepage.discovery.search.SearchUserActivity;
import popi.server.Store;
import testsupport.TestServer;

/** User search, recommended users and the follow button on them. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    /**
     * Builds and sets up an activity of the given class from the most recent intent the
     * application started. The caller must have just invoked that screen's start method, or the
     * intent picked up is not the intended one.
     */
    private static <T extends android.app.Activity> T started(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void userSearchShowsTheMatchingUser() {
        Store.User bob = TestServer.newUser();
        // Appending the user's id gives a nickname that the search term "bobby" matches as a
        // prefix, and the assertion can name exactly this user.
        bob.p.addProperty("nickName", "bobby" + bob.id);
        TestServer.login();
        SearchUserActivity.openUserSearch(RuntimeEnvironment.getApplication(), "bobby");
        SearchUserActivity activity = started(SearchUserActivity.class);
        // Results arrive asynchronously, so the test waits until a shown TextView inside the user
        // list carries the full nickname.
        TestServer.await(() -> TopicServerSupport.find(activity.findViewById(R.id.user_list), "bobby" + bob.id) != null);
    }

    @Test
    public void followingARecommendedUserReachesTheServer() {
        Store.User other = TestServer.newUser();
        TestServer.Login me = TestServer.login();
        RecommendUserListActivity.start(RuntimeEnvironment.getApplication(), "活跃的Popier", "/user/recommendUsers");
        RecommendUserListActivity activity = started(RecommendUserListActivity.class);
        // Waits until the other user's nickname is shown in the recommended list before looking up
        // its row.
        TestServer.await(() -> TopicServerSupport.find(activity.findViewById(R.id.recycler_view), other.nick()) != null);
        TextView name = TopicServerSupport.find(activity.findViewById(R.id.recycler_view), other.nick());
        // The follow button is searched for inside the name view's parent, so it must sit in the
        // same layout as the name.
        TextView follow = ((android.view.View) name.getParent()).findViewById(R.id.btn_follow);
        assertNotNull(follow);
        follow.performClick();
        // There are two waits: first for the server's store to hold the follow from the logged-in
        // user to the other, then for the button's text to change.
        TestServer.await(() -> TestServer.get().store.follows(me.user, other));
        TestServer.await(() -> "已关注".contentEquals(follow.getText()));
    }
}
