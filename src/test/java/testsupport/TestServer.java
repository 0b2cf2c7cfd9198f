package testsupport;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.account.TokenLoginCallback;
import app.account.request.SelfUserInfoRequest;
import app.common.ApiConfig;
import app.common2.AppContext;
import app.common2.NetworkUtil;
import app.unread.UnreadTagManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrimex.repository.network.OkHttpHelper;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import cn.garbevan.smartask.tools.Constants;

import popi.server.ApiServer;
import popi.server.Store;

/**
 * The tests' shared helper: starts the replacement API server once, points the app's host settings at it, and
 * makes and logs in users.
 */
public final class TestServer {
    private static ApiServer server;
    private static int phones;

    private TestServer() {
    }

    /** The running server; the first call starts it and points the app's host settings at it. */
    public static synchronized ApiServer get() {
        if (server == null) {
            try {
                server = ApiServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = server.url();
        ApiConfig.apiUrl = url;
        ApiConfig.webUrl = url + "/";
        app.config.ApiConfig.BASE_URL = url;
        Constants.HOST_POPI = url;
        NetworkUtil.ipInfoUrl = url + "/cityjson?ie=utf-8";
        return server;
    }

    /** A new user on the server, with a phone of its own. */
    public static Store.User newUser() {
        return get().store.createUser(String.format("139%08d", ++phones));
    }

    /** A new user, logged in on the server and in the app: the app's token login (/auth/me) fills AccountManager. */
    public static Login login() {
        return login(newUser());
    }

    /** This user, logged in on the server and in the app. */
    public static Login login(Store.User user) {
        String token = "Bearer " + get().store.login(user).get("access_token").getAsString();
        if (AppContext.context == null) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        AccountManager.instance.setUserToken(token);
        new SelfUserInfoRequest().send(new TokenLoginCallback(AccountManager.instance, token, null));
        await(() -> AccountManager.instance.userInfo != null && user.id.equals(AccountManager.instance.userInfo.userId));
        awaitReplies(); // the app's own requests on login (unread counts, remarks) land before the test's
        return new Login(user, token.substring(7));
    }

    /** Forgets the unread counts and listeners that earlier tests left in UnreadTagManager, as a fresh start has it. */
    public static void resetUnread() {
        UnreadTagManager unread = UnreadTagManager.getInstance();
        synchronized (unread) {
            unread.counts.clear();
            unread.listenerMap.clear();
            unread.listeners.clear();
        }
    }

    /**
     * Ends a test whose screens load on their own: waits until the app has no request in flight and has handled the
     * replies, then forgets the login listeners those screens (never destroyed) left, so later logins do not wake them.
     */
    public static void settle() {
        awaitReplies();
        synchronized (AccountManager.instance.listeners) {
            AccountManager.instance.listeners.listeners = null;
        }
    }

    /** Waits until the app has no request in flight and has handled the replies. */
    private static void awaitReplies() {
        Dispatcher calls;
        try {
            Field client = OkHttpHelper.class.getDeclaredField("mClient");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(OkHttpHelper.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a handled reply may send the next request
        await(() -> calls.runningCallsCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static final class Login {
        public final Store.User user;
        public final String token;

        Login(Store.User user, String token) {
            this.user = user;
            this.token = token;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 5 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A form POST (name, value, ...) to the server as this user, as another phone sends it; returns the reply's content. */
    public static JsonElement post(Store.User as, String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(get().url() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", "Bearer " + get().store.login(as).get("access_token").getAsString());
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                JsonObject env = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (env.get("code").getAsInt() != 200) {
                    throw new AssertionError(path + ": " + env);
                }
                return env.get("content");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
