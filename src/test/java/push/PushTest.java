package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.common.DefaultCallback;
import app.common2.AppContext;
import app.unread.UnreadTagManager;
import cn.garbevan.im.thirdpush.HUAWEIPushReceiver;
import im.sdk.chat.push.PushTokenManager;
import popi.server.Store;
import testsupport.TestServer;

/** J12/J14: push registration hands on the token and binds the account; a vendor push refreshes the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registrationHandsOnTheTokenAndBindsTheAlias() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] token = {null};
        PushManager2.tokenCallback = new PushManager2.TokenCallback() {
            @Override
            public void onToken(String t) {
                token[0] = t;
            }
        };
        PushManager2.bindAlias(app, "u1"); // before the token: only remembered
        XGPushManager.registerPush(app, new RegisterCallback(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(XGPushConfig.getToken(app), token[0]);
        assertEquals("u1", app.getSharedPreferences("xg_push", 0).getString("account", null));

        PushManager2.bindAlias(app, ""); // logout
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XGPushConfig.getToken(app) == null || XGPushConfig.getToken(app).isEmpty());
    }

    @Test
    public void huaweiTokenIsKeptAndItsPushRefreshesUnreadCounts() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TestServer.resetUnread();
        TestServer.Login me = TestServer.login();
        Store.User other = TestServer.newUser();
        TestServer.get().messages.notify(me.user, other, 1, "评论了你", "popi://message");
        HUAWEIPushReceiver receiver = new HUAWEIPushReceiver();
        receiver.onToken(app, "hw-token", null);
        assertEquals("hw-token", PushTokenManager.getInstance().devToken);

        PushManager2.listener = new DefaultCallback();
        receiver.onPushMsg(app, "{}".getBytes(StandardCharsets.UTF_8), new Bundle());
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("message_center") == 1);
    }
}
