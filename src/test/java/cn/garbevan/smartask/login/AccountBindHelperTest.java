/*
 * Feeds prefixed codes to AppUtils.checkKeywordOrRoute from an AboutUsActivity host and checks the
 * binding flow. A too-short code is rejected with a toast. A valid merge code from another user
 * opens a confirmation showing that user's nickname, and confirming merges the old account into
 * the logged-in one. topDialog waits for at least the given number of fragments and returns the
 * last one's view as the shown dialog.
 */
package cn.garbevan.smartask.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.common2.AppContext;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.setting.AboutUsActivity;
import common.util.AppUtils;
import popi.server.Store;
import testsupport.TestServer;

/** L12: a merge code from the clipboard merges the old account into the current one. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindHelperTest {
    private Store.User me;
    private AboutUsActivity host;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        me = TestServer.login().user;
        // The router gets this activity as host, and the dialogs appear in its fragment manager.
        host = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    private View topDialog(int count) {
        // Waits only for a fragment count; the last fragment is then cast to DialogFragment.
        TestServer.await(() -> host.getSupportFragmentManager().getFragments().size() >= count);
        List<Fragment> all = host.getSupportFragmentManager().getFragments();
        return ((DialogFragment) all.get(all.size() - 1)).getView();
    }

    @Test
    public void aShortCodeIsRefused() {
        // A rejected code returns false and shows the invalid-code toast.
        assertFalse(AppUtils.checkKeywordOrRoute(host, "popiaABC"));
        assertEquals("绑定码无效", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMergeCodeShowsTheOldAccountAndMergesIt() {
        Store.User old = TestServer.newUser();
        String code = old.p.get("mergeCode").getAsString();
        // true means the code was taken as a bind code and handled.
        assertTrue(AppUtils.checkKeywordOrRoute(host, "popia" + code));

        View confirm = topDialog(1);
        // The owner name fills in after a lookup, so its text is polled rather than read once.
        TestServer.await(() -> old.nick().equals(((TextView) confirm.findViewById(R.id.tv_owner)).getText().toString()));
        confirm.findViewById(R.id.btn_ok).performClick();

        // bindState 12 on the account marks the finished merge; the user id stays the current
        // user's, and the old user is gone from the server.
        TestServer.await(() -> AccountManager.instance.userInfo.bindState == 12);
        assertEquals(me.id, AccountManager.instance.getUserId());
        assertFalse(TestServer.get().store.users.containsKey(old.id));
        // Still one fragment, now the result dialog, read again as the top fragment.
        View done = topDialog(1);
        assertEquals("绑定成功！", ((TextView) done.findViewById(R.id.alert_title)).getText().toString());
    }
}
