/*
 * Checks the blacklist screen end to end. A block is created through the app's own add request.
 * The screen's first fragment must list the blocked user, and tapping the avatar must open that
 * user's profile by id. The row's cancel button must remove the block on the server and switch the
 * fragment to its empty state. Every step where the app works asynchronously is followed by a poll
 * on the test server.
 */
package cn.garbevan.smartask.homepage.profile.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.protocols.BlackListAddRequest;
import com.zalrimex.repository.network.BaseRequest;
import popi.server.Store;
import testsupport.TestServer;

/** P17: the user blacklist lists whom I blocked; 解除 unblocks. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void blockedUserIsListedAndCanBeUnblocked() {
        Store.User me = TestServer.login().user;
        Store.User bob = TestServer.newUser();
        // An array cell so the anonymous callback can write the response code; it stays 0 until
        // the reply arrives, and the wait below polls for 200.
        final int[] code = {0};
        new BlackListAddRequest(bob.id).send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int c, String msg, Object data) {
                code[0] = c;
            }
        });
        // The block has to exist on the server before the activity opens, or the list's first load
        // would not contain it.
        TestServer.await(() -> code[0] == 200);

        BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // Takes the user list to be the first fragment the activity adds.
        BlackUserListFragment users = (BlackUserListFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The adapter fills once its request returns; the wait is for exactly the one blocked
        // user.
        TestServer.await(() -> users.adapter.getDataCount() == 1);
        RecyclerView list = users.getView().findViewById(R.id.recycler_view);
        // Measuring and laying out by hand to 1000 by 2000 pixels makes the RecyclerView bind its
        // rows, so getChildAt(0) returns the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals(bob.nick(), ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        row.findViewById(R.id.iv_avatar).performClick();
        // The shadow records the started intent instead of launching it, so its extra can be read
        // directly.
        android.content.Intent profile = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(bob.id, profile.getStringExtra("user_id")); // opened by id: a blocked user's profile still opens

        row.findViewById(R.id.btn_cancel).performClick();
        // Unblocking is asynchronous; the row count drops to zero once the server reply is
        // handled.
        TestServer.await(() -> users.adapter.getDataCount() == 0);
        assertFalse(TestServer.get().store.blocks(me, bob));
        // With no rows left, the fragment's page state view becomes visible with the empty-record
        // text.
        assertEquals("暂无记录", ((TextView) users.pageStateView.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(View.VISIBLE, users.pageStateView.getVisibility());
    }
}
