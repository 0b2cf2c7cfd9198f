/*
 * Exercises OtherProfileSettingActivity for a fresh user, bob, passed in as a UserInfo extra that
 * carries only his id and nickname, while the app is logged in as me. dialog(count) waits for at
 * least count fragments and returns the view of the last one added, taken to be the dialog on top.
 * Results are checked on the server, in TestServer's store and in account remarks keyed as viewer
 * id, ">", target id, and on the phone through remarkOnPhone. The sync test fills the server's
 * remarks directly and runs the remark list request with 0 as its start.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefsRegistry;
import app.common2.AppContext;
import app.profile.remark.RemarkListCallback;
import cn.garbevan.smartask.homepage.profile.protocols.UserRemarkListRequest;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import common.util.AppUtils;
import popi.server.ApiServer;
import popi.server.Store;
import testsupport.TestServer;

/** P3: another user's settings: block them, give them a remark. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileSettingTest {
    private Store.User me;
    private Store.User bob;
    private OtherProfileSettingActivity a;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        me = TestServer.login().user;
        bob = TestServer.newUser();
        // Only the id and nickname are set, which is what the name shown at the top is checked
        // against.
        UserInfo info = new UserInfo();
        info.userId = bob.id;
        info.nickName = bob.nick();
        a = Robolectric.buildActivity(OtherProfileSettingActivity.class, new Intent().putExtra("user_info", info)).setup().get();
    }

    /** The top dialog's view once it is shown. */
    private View dialog(int count) {
        TestServer.await(() -> a.getSupportFragmentManager().getFragments().size() >= count);
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        return ((DialogFragment) all.get(all.size() - 1)).getView();
    }

    @Test
    public void blockingAfterConfirmAddsToTheBlacklist() {
        assertEquals(bob.nick(), ((TextView) a.findViewById(R.id.tv_user_name)).getText().toString());
        a.findViewById(R.id.layout_forbid_user).performClick();
        View confirm = dialog(1);
        assertEquals("确定要屏蔽这个用户吗？", ((TextView) confirm.findViewById(R.id.alert_content)).getText().toString());
        confirm.findViewById(R.id.other1).performClick();
        // The block is awaited in the server store before the follow-up dialog is read.
        TestServer.await(() -> TestServer.get().store.blocks(me, bob));
        View done = dialog(1);
        // Waits because the second dialog's text is checked only by its prefix once it is set.
        TestServer.await(() -> ((TextView) done.findViewById(R.id.alert_content)).getText().toString().startsWith("您已屏蔽对方"));
        done.findViewById(R.id.cancel).performClick();
        // Cancelling the follow-up dialog must finish the activity.
        TestServer.await(a::isFinishing);
    }

    @Test
    public void remarkIsSentAndKeptOnThePhone() throws InterruptedException {
        a.findViewById(R.id.layout_user_remark).performClick();
        View edit = dialog(1);
        ((EditText) edit.findViewById(R.id.input)).setText("Dad");
        edit.findViewById(R.id.btn_ok).performClick();
        // The server keeps remarks under the key viewer id, ">", target id.
        TestServer.await(() -> TestServer.get().account.remarks.containsKey(me.id + ">" + bob.id));
        assertEquals("Dad", TestServer.get().account.remarks.get(me.id + ">" + bob.id).get("name").getAsString());
        assertEquals("Dad", remarkOnPhone(bob.id, "Dad"));
    }

    /** Room is read off the main thread, as NicknameLoader does; waits up to 5 s for the expected value. */
    private static String remarkOnPhone(String userId, String expected) throws InterruptedException {
        // Starts empty, so the loop reads at least once for any non-empty expected value.
        AtomicReference<String> remark = new AtomicReference<>("");
        // A 5000 ms deadline: the loop stops on a match or when time runs out, and returns the
        // last read so the caller's assertion reports it.
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(remark.get()) && System.currentTimeMillis() < end) {
            Thread t = new Thread(() -> remark.set(AppUtils.getRemark(userId)));
            t.start();
            // join makes sure the worker's read has been stored before the loop condition checks
            // it.
            t.join();
            TestServer.await(() -> true);
        }
        return remark.get();
    }

    @Test
    public void remarksChangedElsewhereAreSyncedAtStart() throws InterruptedException {
        // The remark is written on the server with the current time, so a sync that asks from 0
        // includes it.
        TestServer.get().account.remarks.put(me.id + ">" + bob.id,
                ApiServer.obj("user_id", bob.id, "name", "Uncle", "time", System.currentTimeMillis()));
        // what the start does (PopiApplication): remarks since the last sync
        new UserRemarkListRequest(0).send(new RemarkListCallback());
        assertEquals("Uncle", remarkOnPhone(bob.id, "Uncle"));
        // The sync must also record its time under the key "remark_update_time+" plus the viewer
        // id.
        TestServer.await(() -> PrefsRegistry.getPreferences().getLong("remark_update_time+" + me.id, 0L) > 0);
    }
}
