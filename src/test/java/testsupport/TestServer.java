package testsupport;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

import app.common.ApiConfig;
import cn.garbevan.smartask.tools.Constants;
import com.zalrimex.repository.network.BaseRequest;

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
        return server;
    }

    /** A new user on the server, with a phone of its own. */
    public static Store.User newUser() {
        return get().store.createUser(String.format("139%08d", ++phones));
    }

    /** A new user, logged in on the server, whose token the app's requests now carry. */
    public static Login login() {
        Store.User user = newUser();
        String token = get().store.login(user).get("access_token").getAsString();
        BaseRequest.headers.put("Authorization", "Bearer " + token);
        return new Login(user, token);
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
}
