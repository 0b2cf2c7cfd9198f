/*
 * Drives the account-merge flow under Robolectric against the test server. A fresh user logs in, a
 * second user's merge code is given to AccountBindCheckListener, and the confirm dialog's OK
 * button is clicked. The test then checks that the old user is gone from the server store, and
 * that the app holds a new token which the store maps back to the logged-in user.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.setting.AboutUsActivity;
import popi.server.Store;
import testsupport.TestServer;

/**
 * The older merge flow (app.account) on AccountManager rather than LoginHelper: the code goes to the server
 * unchecked, and after the merge the app runs on the token the merge returned.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindCheckListenerTest {

    @Test
    public void aMergeCodeMergesTheOldAccountAndSwitchesToTheNewToken() {
        TestServer.Login me = TestServer.login();
        AboutUsActivity host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Store.User old = TestServer.newUser();

        // The merge code is read from the second user's server record.
        new AccountBindCheckListener(host, old.p.get("mergeCode").getAsString()).onLoginState(true);
        View confirm = topDialog(host, R.id.tv_owner);
        assertEquals(old.nick(), ((TextView) confirm.findViewById(R.id.tv_owner)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();

        // Waits for userInfo.bindState to equal 12 before reading the store, since the merge
        // completes after the click returns.
        TestServer.await(() -> AccountManager.instance.userInfo.bindState == 12);
        Store store = TestServer.get().store;
        assertFalse(store.users.containsKey(old.id));
        // Strips the "Bearer " prefix so the raw token can be compared with the login's token and
        // looked up in the store.
        String token = AccountManager.instance.userInfo.userToken.substring("Bearer ".length());
        assertNotEquals(me.token, token);
        assertEquals(me.user, store.byToken(token));
        // The success dialog is found by its title view, which it shows after the merge.
        View done = topDialog(host, R.id.alert_title);
        assertEquals("绑定成功！", ((TextView) done.findViewById(R.id.alert_title)).getText().toString());
        TestServer.settle();
    }

    /** The view of the newest dialog once it holds the given view. */
    private static View topDialog(AboutUsActivity host, int id) {
        TestServer.await(() -> {
            List<Fragment> all = host.getSupportFragmentManager().getFragments();
            View view = all.isEmpty() ? null : all.get(all.size() - 1).getView();
            return view != null && view.findViewById(id) != null;
        });
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1).getView();
    }
}
