/*
 * Exercises the upgrade path under Robolectric against the test API server. Each test rewrites the
 * server's latestVersion object, UpgradeManager shows UpdateDialog or a toast, and the dialog's OK
 * button downloads through DownloadManager and starts an install intent. Downloader tests run
 * FileDownloader directly against small local servers that redirect, cut the body short or refuse
 * the connection. setUp resets the static upgrade, dialog and download state and deletes any
 * downloaded package, so tests cannot see each other's results.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrimex.base.R;
import com.zalrimex.tools.upgrade.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import app.common2.AppContext;
import app.common2.AppInfoUtil;
import app.common2.FileUtils;
import app.support.upgrade.UpgradeManager;
import popi.server.ApiServer;
import testsupport.TestServer;

/** The version check (none at the manifest's version) shows the update dialog; its button downloads the package and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private FragmentActivity activity;
    private ApiServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps its roots per authority for the process; each test here has its own cache dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection makes it reachable. Clearing it makes the roots get
        // built again from this test's context.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppContext.init(RuntimeEnvironment.getApplication());
        server = TestServer.get();
        UpgradeManager.updateInfo = null;
        UpgradeManager.shown = false;
        UpdateDialog.instance = null;
        DownloadManager.instance = null;
        // A package left by an earlier test would otherwise be found on disk instead of being
        // downloaded.
        new File(FileUtils.getTmpDir(RuntimeEnvironment.getApplication()), "popi.apk").delete();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void lowerTheServersVersion() {
        serverVersion(1, "1.0.0", "/files/popi.apk", 1); // its default: the manifest's version
    }

    @Test
    public void atTheManifestsVersionNoUpdateIsOffered() {
        // The server reports the manifest's own version, so the check must end in the up-to-date
        // toast with no dialog.
        UpgradeManager.check(activity, true);
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UpdateDialog.instance);
    }

    private void serverVersion(int code, String name, String apkUrl, int type) {
        server.media.latestVersion.addProperty("versionCode", code);
        server.media.latestVersion.addProperty("versionName", name);
        server.media.latestVersion.addProperty("apkUrl", apkUrl);
        server.media.latestVersion.addProperty("upgradeType", type);
    }

    private UpdateDialog shownDialog() {
        // The dialog appears only after the network check returns, and waiting for its view makes
        // findView usable.
        TestServer.await(() -> UpdateDialog.instance != null && UpdateDialog.instance.getView() != null);
        return UpdateDialog.instance;
    }

    @Test
    public void forcedUpgradeShowsVersionWithoutCancel() {
        // With versionCode 999 and upgradeType 99, the dialog must show the version and hide both
        // the cancel button and its divider.
        serverVersion(999, "2.0.0", "/files/popi.apk", 99);
        UpgradeManager.check(activity, false);
        UpdateDialog dialog = shownDialog();
        assertEquals("v2.0.0", ((TextView) dialog.findView(R.id.upgrade_version)).getText().toString());
        assertEquals(View.GONE, dialog.findView(R.id.upgrade_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findView(R.id.divider1).getVisibility());
    }

    @Test
    public void okDownloadsThePackageAndOpensTheInstaller() throws Exception {
        serverVersion(999, "2.0.0", "/files/popi.apk", 1);
        UpgradeManager.check(activity, false);
        shownDialog().findView(R.id.upgrade_ok).performClick();
        // The download runs in the background, and the install intent appears only once it
        // completes.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // a file:// Uri is refused from Android 7 on
        // The read grant lets the installer open the content Uri it is given.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the Uri resolves to the downloaded file with
        // the server's exact bytes.
        try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(server.media.files.get("popi.apk").bytes, apk.readAllBytes());
        }
    }

    @Test
    public void aLeftoverFileThatIsNotThePackageIsDownloadedAgain() throws Exception {
        // A file with the package's name but other bytes must not be handed to the installer as it
        // is.
        Files.write(new File(FileUtils.getTmpDir(RuntimeEnvironment.getApplication()), "popi.apk").toPath(), "stale".getBytes());
        serverVersion(999, "2.0.0", "/files/popi.apk", 1);
        UpgradeManager.check(activity, false);
        shownDialog().findView(R.id.upgrade_ok).performClick();
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Uri apk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(apk)) {
            assertArrayEquals(server.media.files.get("popi.apk").bytes, in.readAllBytes());
        }
    }

    @Test
    public void aBodyCutOffMidwayLeavesNoPackage() throws Exception {
        // Port 0 lets the system pick a free port.
        try (ServerSocket socket = new ServerSocket(0)) {
            Thread serve = new Thread(() -> {
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers, so the reply
                    // goes out after the whole request.
                    while (!request.readLine().isEmpty()) {
                        // the request's head
                    }
                    // Sends one 10-byte chunk (size a in hex), then closes without the final 0
                    // chunk, so the body ends early.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            serve.start();
            File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.apk");
            DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(
                    "http://127.0.0.1:" + socket.getLocalPort() + "/popi.apk", apk.getPath());
            // run is called on the test thread, so the download has finished before the
            // assertions.
            new FileDownloader(DownloadManager.getInstance(), task, null).run();
            serve.join();
            // State 3 is also what the refused-connection test expects. The partial download must
            // not remain under the final name.
            assertEquals(3, task.state);
            assertFalse(apk.exists());
        }
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        int closedPort;
        // Binding and closing a socket yields a port with nothing listening, so the download's
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String apkUrl = "http://127.0.0.1:" + closedPort + "/popi.apk";
        serverVersion(999, "2.0.0", apkUrl, 1);
        UpgradeManager.check(activity, false);
        shownDialog().findView(R.id.upgrade_ok).performClick();
        TestServer.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed task stays in tasks under its URL with state 3.
        assertEquals(3, DownloadManager.getInstance().tasks.get(apkUrl).state);
    }

    @Test
    public void downloadFollowsRedirectsAndReplacesALeftoverPart() throws Exception {
        HttpServer redirect = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        redirect.createContext("/", ex -> {
            // Every path answers 302 pointing at the test server's package, so the downloader must
            // follow the redirect to get it.
            ex.getResponseHeaders().set("Location", server.url() + "/files/popi.apk");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        redirect.start();
        try {
            File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl.apk");
            // A stale .tmp beside the target must be replaced, not appended to, or the final bytes
            // would not match.
            Files.write(new File(apk.getPath() + ".tmp").toPath(), "old part".getBytes());
            DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(
                    "http://127.0.0.1:" + redirect.getAddress().getPort() + "/latest", apk.getPath());
            new FileDownloader(DownloadManager.getInstance(), task, null).run();
            // The completed task reports state 2, and the target holds exactly the served bytes.
            assertEquals(2, task.state);
            assertArrayEquals(server.media.files.get("popi.apk").bytes, Files.readAllBytes(apk.toPath()));
        } finally {
            // Stops the redirect server even when an assertion fails, so it does not outlive the
            // test.
            redirect.stop(0);
        }
    }

    @Test
    public void manualCheckWhenCurrentSaysSo() {
        // The server version equals the installed code. checkUpgrade must still store updateInfo,
        // but it shows the up-to-date toast and no dialog.
        serverVersion(AppInfoUtil.getVersionCode(activity), "1.0.0", "/files/popi.apk", 1);
        UpgradeManager.checkUpgrade(activity, true);
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(UpgradeManager.updateInfo);
        assertEquals(null, UpdateDialog.instance);
    }
}
