/*
 * Tests Router.route under Robolectric with a recording handler registered for a test prefix
 * before each test and removed after it. Web links start WebViewActivity with the url extra. An
 * unknown scheme returns false and starts the splash screen from the current activity. A url
 * parameter is decoded and routed again, and openShare builds a share link whose fields survive
 * reserved characters.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import app.common2.AppContext;
import com.zalrimex.views.webview.WebViewActivity;

/** The in-app router sends web links to the web page, unknown schemes to the app, and follows a url= parameter. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Application app;
    private final List<String> handled = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Records every string the handler receives, in order, so tests can see what reached it.
        Router.register("popi://test", uri -> {
            handled.add(uri);
            return 1;
        });
    }

    @After
    public void tearDown() {
        // Router.handlers is static, so the test handler must be removed or it would leak into
        // other tests.
        Router.handlers.remove("popi://test");
    }

    @Test
    public void webLinkOpensTheWebPage() {
        assertTrue(Router.route("https://www.qaapp.example/a"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.qaapp.example/a", next.getStringExtra("url"));
    }

    @Test
    public void unknownSchemeStartsTheApp() {
        // A started activity is needed as the current one, and the splash start is read from its
        // shadow.
        FragmentActivity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(!Router.route("other://x"));
        Intent next = shadowOf(current).getNextStartedActivity();
        assertEquals("cn.garbevan.smartask.SplashActivity", next.getComponent().getClassName());
    }

    @Test
    public void urlParameterIsRoutedAgainDecoded() {
        // The first recorded entry is the outer link and the second is the decoded url value.
        // Nothing is started because the handler took both.
        assertTrue(Router.route("popi://test?url=popi%3A%2F%2Ftest%2Fnext"));
        assertEquals(2, handled.size());
        assertEquals("popi://test/next", handled.get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sharedFieldsArriveWhole() {
        // put returns the handler it replaced, which the finally block puts back so later tests
        // see the original share handler.
        UriHandler share = Router.handlers.put("popi://share?", uri -> {
            handled.add(uri);
            return 1;
        });
        try {
            // The values contain &, + and a nested query, and must be encoded in the share link.
            // Otherwise they would split into extra parameters, or + would read back as a space.
            Router.openShare(1, "https://h/i.png", "https://h/p?id=1&from=a", "A & B", "C++");
        } finally {
            Router.handlers.put("popi://share?", share);
        }
        Uri shared = Uri.parse(handled.get(0));
        assertEquals("https://h/p?id=1&from=a", shared.getQueryParameter("shareUrl"));
        assertEquals("A & B", shared.getQueryParameter("title"));
        assertEquals("C++", shared.getQueryParameter("text"));
    }
}
