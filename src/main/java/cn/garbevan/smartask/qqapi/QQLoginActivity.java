/*
 * Runs a QQ sign-in through the Tencent SDK and passes the outcome to the app's login page.
 * onCreate starts the login with the shared listener, and onActivityResult feeds the SDK's
 * returned result back into that same listener. A successful response is turned into a
 * ThirdPartyLoginInfo, while cancel or error reopen the login page with null. Each path that
 * reaches the login page also finishes this activity.
 */
package cn.garbevan.smartask.qqapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.common2.Logger;

import common.util.AppUtils;

import app.main.core.ThirdPartyLoginInfo;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QQLoginActivity.class);
        context.startActivity(intent);
    }

    public Tencent tencent;
    public IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            handleLoginResult(QQLoginActivity.this, json);
        }

        @Override
        public void onCancel() {
            AppUtils.openLoginPage(null);
            finish();
        }

        @Override
        public void onError(UiError error) {
            AppUtils.openLoginPage(null);
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencent.login(this, "all", listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the listener would not receive the login result that comes back
        // to this activity.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    public static void handleLoginResult(QQLoginActivity activity, JSONObject response) {
        try {
            // getString throws JSONException when access_token is missing, and that path skips the
            // login page and only logs the exception. A missing openid becomes an empty string
            // through optString.
            String token = response.getString("access_token");
            String uuid = response.optString("openid");
            ThirdPartyLoginInfo info = new ThirdPartyLoginInfo();
            // The openid fills both openId and unionId.
            info.type = 2;
            info.accessToken = token;
            info.openId = uuid;
            info.unionId = uuid;
            AppUtils.openLoginPage(info);
            activity.finish();
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

}
