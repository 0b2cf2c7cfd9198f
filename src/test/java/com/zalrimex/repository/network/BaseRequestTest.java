/*
 * Exercises the shared HTTP request path through one concrete request, the chat-permission check.
 * In the first test a stored user token is sent and the reply's content is parsed into the
 * response class. In the second a login-required code reaches the callback and starts the login
 * screen. In the third a refused connection yields code -1 and null data. The check helper sends
 * the request and waits until the callback has filled the reply array. Setup initialises the app
 * context and the server. Teardown removes the Authorization header so a token does not carry into
 * the next test.
 */
package com.zalrimex.repository.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.common.ApiConfig;
import app.common2.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.garbevan.im.utils.CheckChatPermissionRequest;
import popi.server.Store;
import testsupport.TestServer;

/** The one request path: headers, the reply envelope, parsing and the codes that open login. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /**
     * Slots 0, 1 and 2 receive the callback's code, message and parsed data. Slot 0 turning
     * non-null is the sign that a reply arrived. JUnit builds a new test instance per method, so
     * the array starts empty in each test.
     */
    private final Object[] reply = new Object[3];

    private void check(String peerId) {
        new CheckChatPermissionRequest(peerId, 1, false).send(new BaseRequest.HttpResponseCallback<CheckChatPermissionRequest.Resp>() {
            @Override
            public void onResponse(int code, String message, CheckChatPermissionRequest.Resp data) {
                reply[0] = code;
                reply[1] = message;
                reply[2] = data;
            }
        });
        // The callback runs asynchronously, so the helper returns only once the code slot is set.
        // The asserts then read all three slots.
        TestServer.await(() -> reply[0] != null);
    }

    @Before
    public void start() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TestServer.get();
    }

    @After
    public void reset() {
        // headers is a static map on BaseRequest, so the token must be removed explicitly or the
        // next test would send it.
        BaseRequest.headers.remove("Authorization");
        TestServer.get();
    }

    @Test
    public void sendsTheTokenAndParsesTheContentIntoTheResponseClass() {
        Store.User me = TestServer.newUser(), peer = TestServer.newUser();
        // Logs in directly on the server's store and gives the access token to the account
        // manager, from which the request is expected to take it.
        AccountManager.instance.setUserToken(TestServer.get().store.login(me).get("access_token").getAsString());

        check(peer.id);

        // A 200 code alongside the typed fields shows that the content was parsed into
        // CheckChatPermissionRequest.Resp.
        assertEquals(200, reply[0]);
        CheckChatPermissionRequest.Resp resp = (CheckChatPermissionRequest.Resp) reply[2];
        assertEquals(1, resp.privateChat);
        assertEquals("all", resp.msgType);
    }

    @Test
    public void loginCodeReachesTheCallbackAndOpensLogin() {
        reset(); // the app's start may have restored an earlier test's user and its token
        Robolectric.buildActivity(FragmentActivity.class).setup(); // the login screen opens from the screen shown
        check(TestServer.newUser().id);

        // The code 1001 and the server's message come through to the callback unchanged.
        assertEquals(1001, reply[0]);
        assertEquals("请先登录", reply[1]);
        // The login screen is started from the application with the action checked below, and not
        // by component.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.garbevan.smartask.Login", login.getAction());
    }

    @Test
    public void aFailedConnectionGivesMinusOneAndNoData() {
        // Points the static API base at an endpoint that refuses connections, so the request fails
        // before any reply.
        ApiConfig.apiUrl = "http://127.0.0.1:1";

        // The peer id has no effect here because no server is reached.
        check("1");

        assertEquals(-1, reply[0]);
        assertNull(reply[2]);
    }
}
