package cn.garbevan.smartask.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import app.account.AccountManager;
import app.common2.AppContext;
import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.question.beans.Question;
import common.util.AppUtils;
import popi.server.QuestionRoutes;
import testsupport.TestServer;

/** Small helpers of the question tests: the app's login, calls to the server as another user, view lookups. */
final class QuestionTestSupport {
    private QuestionTestSupport() {
    }

    /** Per test: the app's context, the server, nobody logged in. */
    static void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        TestServer.get();
        AccountManager.instance.clearUserInfo();
    }

    /** Logs the app in as this user, as a finished login leaves it. */
    static void appLogin(TestServer.Login login) {
        JsonObject json = TestServer.get().store.userJson(login.user, login.user);
        SelfUserInfo me = AppUtils.fromJson(json.toString(), SelfUserInfo.class);
        me.userToken = login.token;
        me.bindState = SelfUserInfo.STATE_BIND_PHONE;
        AccountManager.instance.setUserInfo(me);
    }

    /** A POST to the server as the given user (another device); returns the envelope's content. */
    static JsonObject post(TestServer.Login as, String path, String... kv) {
        return TestServer.post(as.user, path, kv).getAsJsonObject();
    }

    /** B asks A a question; returns its visit code. */
    static String ask(TestServer.Login from, TestServer.Login to, String title) {
        return post(from, "/user/question", "to_user", to.user.id, "title", title).get("visit_code").getAsString();
    }

    /** The question as the server shows it to this user. */
    static Question question(TestServer.Login viewer, String id) {
        QuestionRoutes routes = TestServer.get().questions;
        return AppUtils.fromJson(routes.json(routes.question(id), viewer.user, true).toString(), Question.class);
    }

    /** The first shown TextView whose text starts with the prefix, or null. */
    static TextView findText(View root, String prefix) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
