/*
 * Checks the user picker. The test logs in, gives a new user a unique nickname, opens the picker,
 * waits for its first search, types the nickname and waits until exactly one row is shown. Tapping
 * that row with raw touch events must finish the picker with result code 101 and the picked
 * UserInfo in the user_info extra.
 */
package cn.garbevan.smartask.login.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.views.CompatEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.DataStore;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import popi.server.Store;
import testsupport.TestServer;

/** L15: the @-user picker searches by nickname and hands the chosen user back. */
@RunWith(RobolectricTestRunner.class)
public class UserSelectActivityTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.login();
    }

    @Test
    public void searchShowsMatchingUsersAndATapReturnsOne() {
        Store.User bob = TestServer.newUser();
        // Appending the user id keeps the nickname unique among all users on the shared server.
        bob.p.addProperty("nickName", "bobby" + bob.id);
        // Clearing the cached search result lets the wait below tell when the first search has
        // stored fresh data.
        DataStore.put("user_select", "");
        UserSelectActivity a = Robolectric.buildActivity(UserSelectActivity.class).setup().get();
        TestServer.await(() -> !DataStore.get("user_select").isEmpty()); // the first, empty search has come back
        ((CompatEditView) a.findViewById(R.id.input)).setText("bobby" + bob.id);
        TestServer.await(() -> a.mAdapter.getDataCount() == 1);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Measuring and laying out the list creates its rows so the first one can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("bobby" + bob.id, ((TextView) list.getChildAt(0).findViewById(R.id.tv_owner)).getText().toString());
        assertTrue(DataStore.get("user_select").contains("bobby" + bob.id));

        // A down and up pair at (20, 20), inside the first laid-out row, makes a tap through the
        // list's touch handling.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 20, 0));
        TestServer.await(a::isFinishing);
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals(bob.id, ((UserInfo) shadowOf(a).getResultIntent().getSerializableExtra("user_info")).userId);
    }
}
