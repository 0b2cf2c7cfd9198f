/*
 * Robolectric tests that push tokens reach the test server's deviceTokens store, keyed by user id.
 * One token comes from a plain login and the other from a simulated Huawei registration broadcast.
 * The second test then has the server store a message notification for the user and sends a Huawei
 * receive broadcast, expecting the app to refetch its unread counts. Every check polls with
 * TestServer.await, since replies arrive on other threads.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.unread.UnreadTagManager;
import testsupport.TestServer;

/** The push tokens reach the server, on login and from the Huawei push service; a Huawei push refreshes the unread counts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void loginRegistersAndUploadsThePushToken() {
        TestServer.Login me = TestServer.login();
        Map<String, Map<String, String>> tokens = TestServer.get().system.deviceTokens;
        TestServer.await(() -> tokens.containsKey(me.user.id));
        // Platform "1" and a non-empty xingeToken are what the login's token upload must report.
        assertEquals("1", tokens.get(me.user.id).get("platform"));
        assertFalse(tokens.get(me.user.id).get("xingeToken").isEmpty());
    }

    @Test
    public void huaweiTokenReachesTheServerAndItsPushRefreshesUnreadCounts() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.Login me = TestServer.login();
        Map<String, Map<String, String>> tokens = TestServer.get().system.deviceTokens;
        app.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(app.getPackageName())
                .putExtra("device_token", "hw-token".getBytes(StandardCharsets.UTF_8)));
        TestServer.await(() -> tokens.containsKey(me.user.id) && "hw-token".equals(tokens.get(me.user.id).get("firmToken")));

        // The notification is stored on the server first, so the refresh triggered by the empty
        // push payload finds a count of 1 under message_center.
        TestServer.get().messages.notify(me.user, TestServer.newUser(), 1, "评论了你", "popi://message");
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("msg_data", "{}".getBytes(StandardCharsets.UTF_8)));
        TestServer.await(() -> UnreadTagManager.getInstance().getCount("message_center") == 1);
    }
}
