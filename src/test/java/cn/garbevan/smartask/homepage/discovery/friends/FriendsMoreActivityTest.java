/*
 * Opens FriendsMoreActivity the way the app does, through its start helper, waits for another user
 * on its recommend page and taps that row's follow button; the test passes once the server records
 * the follow and the button shows the followed label.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.TopicServerSupport;
import popi.server.Store;
import testsupport.TestServer;

/** The older "find friends" screen: its recommend page lists users from the server and follows one. */
@RunWith(RobolectricTestRunner.class)
public class FriendsMoreActivityTest {

    @Test
    public void recommendPageListsUsersAndFollowsOne() {
        Store.User other = TestServer.newUser();
        TestServer.Login me = TestServer.login();
        FriendsMoreActivity.start(RuntimeEnvironment.getApplication());
        // start only queues an intent on the application, so that intent is taken and used to
        // build the activity with its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FriendsMoreActivity activity = Robolectric.buildActivity(FriendsMoreActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.list_view);
        TestServer.await(() -> TopicServerSupport.find(list, other.nick()) != null);
        TextView name = TopicServerSupport.find(list, other.nick());
        TextView follow = ((View) name.getParent()).findViewById(R.id.btn_follow);
        follow.performClick();
        // Both the server's record and the button's new label are awaited, since the reply comes
        // back on another thread.
        TestServer.await(() -> TestServer.get().store.follows(me.user, other));
        TestServer.await(() -> "已关注".contentEquals(follow.getText()));
        TestServer.settle();
    }
}
