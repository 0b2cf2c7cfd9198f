package cn.garbevan.smartask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrimex.views.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestServer;

/**
 * Not a test: the start. Starts the replacement API server, points the app at it, lets Robolectric create the
 * application and the manifest's MAIN/LAUNCHER activity, runs the main looper through the splash delay and prints
 * each screen it reaches (activity class and visible texts; the consent dialog of the first start too, which it
 * agrees to). Run it with {@code mvn -B -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PopiApplication.class) // the app itself, not the tests' TestApplication
public class Launch {
    @BeforeClass
    public static void startServer() {
        // runs in Robolectric's sandbox before the application is created: its first requests go to this server
        TestServer.get();
    }

    @Test
    public void launch() throws Exception {
        System.out.println("Server: " + TestServer.get().url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        for (int screens = 0; intent != null && screens < 5; screens++) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // the splash waits 2 s, replies arrive on other threads
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("Screen: " + cls.getName() + texts(activity.getWindow().getDecorView()));
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (f instanceof AlertDialog) { // the first start's consent on Home: printed, then agreed to
                        System.out.println("Screen: " + f.getClass().getName() + texts(f.getView()));
                        f.getView().findViewById(com.zalrimex.base.R.id.other1).performClick();
                    }
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                break; // the same screen again (a request that needs login also opens the login screen)
            }
        }
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
