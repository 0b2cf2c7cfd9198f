/*
 * Robolectric tests that broadcast the push action to the app's own package and idle the main
 * looper so the receiver runs. In these tests, type text produces a notification and type clicked
 * starts an activity. A text push takes its title and text from the JSON in content when that
 * parses, and otherwise from the title and content extras. The tap intent carries JUMP_URL from
 * custom_content, or the message center when there is no jumpUrl.
 */
package cn.garbevan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import app.common.DefaultCallback;
import app.common2.AppContext;
import push.PushManager2;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed text message shows a notification on the system channel; a tap on a push opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PopiMessageReceiverTest {

    @Test
    public void pushedTextShowsANotification() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit to this app, so the app's own receiver gets it.
        Intent push = new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.getPackageName());
        push.putExtra("type", "text");
        push.putExtra("title", "raw");
        push.putExtra("content", "{\"title\":\"T\",\"content\":\"C\"}");
        push.putExtra("custom_content", "{\"jumpUrl\":\"popi://question?id=7\"}");
        app.sendBroadcast(push);
        // Delivery is queued on the main looper; idle runs it before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1101", n.getChannelId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C", n.extras.getString(Notification.EXTRA_TEXT));
        // The content PendingIntent is unwrapped through its shadow to read the intent it would
        // start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("popi://question?id=7", open.getStringExtra("JUMP_URL"));
    }

    @Test
    public void withoutAJumpUrlItOpensTheMessageCenter() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.getPackageName());
        push.putExtra("type", "text");
        push.putExtra("title", "T");
        push.putExtra("content", "C");
        // An empty custom_content object has no jumpUrl, which selects the default page.
        push.putExtra("custom_content", "{}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("popi://message", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("JUMP_URL"));
    }

    @Test
    public void tapOnAPushOpensItsPageWithTheVisitCode() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // PushManager2.listener is set before the clicked push is sent; AppContext is initialised
        // in the same way.
        PushManager2.listener = new DefaultCallback();
        Intent push = new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.getPackageName());
        push.putExtra("type", "clicked");
        push.putExtra("custom_content", "{\"jumpUrl\":\"popi://question?id=7\",\"visitCode\":\"v1\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        // the splash screen, or the home page when it is already up
        assertTrue(open.getComponent().getClassName().matches(".*\\.(SplashActivity|HomePageActivity)"));
        assertEquals("popi://question?id=7&visitCode=v1", open.getStringExtra("JUMP_URL"));
    }
}
