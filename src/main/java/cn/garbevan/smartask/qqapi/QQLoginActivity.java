package cn.garbevan.smartask.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.common2.Logger;

import common.util.AppUtils;

import app.main.core.ThirdPartyLoginInfo;

import g.o.f.d.a;
import g.o.f.e.i_2;
import g.o.f.e.m;
import g.o.j.b;
import g.o.j.c_2;
import g.o.j.d_2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QQLoginActivity.class);
        context.startActivity(intent);
    }

    public c_2 tencent;
    public b listener = new b() {
        @Override
        public void a(Object response) {
            JSONObject json = (JSONObject) response;
            handleLoginResult(QQLoginActivity.this, json);
        }

        @Override
        public void d() {
            AppUtils.openLoginPage(null);
            finish();
        }

        @Override
        public void a(d_2 error) {
            AppUtils.openLoginPage(null);
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = c_2.a("YOUR_QQ_APP_ID", getApplicationContext());
        b listener = this.listener;
        String sourceDir = null;
        a.c("openSDK_LOG.Tencent", "login() with activity, scope is all");
        g.o.d.c.m qqAuth = tencent.a_4;
        a.c("openSDK_LOG.QQAuth", "login()");
        String packageName = getApplicationContext().getPackageName();
        PackageManager packageManager = getPackageManager();
        try {
            for (ApplicationInfo info : packageManager.getInstalledApplications(128)) {
                if (packageName.equals(info.packageName)) {
                    sourceDir = info.sourceDir;
                    break;
                }
            }
            if (sourceDir != null) {
                // channel id read from the installed apk
                String channelId = g.o.f.e.c_2.a(new File(sourceDir));
                if (!TextUtils.isEmpty(channelId)) {
                    a.d("openSDK_LOG.QQAuth", "-->login channelId: " + channelId);
                    a.c("openSDK_LOG.QQAuth", "loginWithOEM");
                    g.o.d.e.a.e_3 = true;
                    String channelValue = channelId.equals("") ? "null" : channelId;
                    g.o.d.e.a.c = channelId.equals("") ? "null" : channelId;
                    g.o.d.e.a.b_3 = channelValue;
                    g.o.d.e.a.d = "null";
                    qqAuth.a_4.a(this, "all", listener, false, null, true);
                    return;
                }
            }
        } catch (Throwable e) {
            a.a("openSDK_LOG.QQAuth", "-->login get channel id exception.", e);
            e.printStackTrace();
        }
        a.a("openSDK_LOG.QQAuth", "-->login channelId is null ");
        g.o.d.e.a.e_3 = false;
        qqAuth.a_4.a(this, "all", listener, false, null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        b listener = this.listener;
        a.c("openSDK_LOG.Tencent", new StringBuilder("onActivityResultData() reqcode = ").append(requestCode)
                .append(", resultcode = ").append(resultCode).append(", data = null ? ").append((data == null))
                .append(", listener = null ? ").append((listener == null))
                .toString());

        g.o.d.e.c_2 listenerManager = g.o.d.e.c_2.a();
        b l = null;
        a.c("openSDK_LOG.UIListenerManager", "onActivityResult req=" + requestCode + " res=" + resultCode);
        String requestAction = i_2.a(requestCode);
        if (requestAction == null) {
            a.b("openSDK_LOG.UIListenerManager", "getListner action is null! rquestCode=" + requestCode);
        } else {
            l = listenerManager.a(requestAction);
        }
        if (l == null) {
            if (listener == null) {
                a.b("openSDK_LOG.UIListenerManager", "onActivityResult can't find the listener");
                return;
            }
            if (requestCode == 11101) {
                a.b("openSDK_LOG.UIListenerManager",
                        "登录的接口回调不能重新构建，暂时无法提供，先记录下来这种情况是否存在");
            } else if (requestCode == 11105) {
                a.b("openSDK_LOG.UIListenerManager",
                        "Social Api 的接口回调需要使用param来重新构建，暂时无法提供，先记录下来这种情况是否存在");
            } else if (requestCode == 11106) {
                a.b("openSDK_LOG.UIListenerManager",
                        "Social Api 的H5接口回调需要使用param来重新构建，暂时无法提供，先记录下来这种情况是否存在");
            }
            l = listener;
        }

        if (resultCode == Activity.RESULT_OK) {
            // 有数据返回时
            if (data == null) {
                l.a(new d_2(-6, "onActivityResult intent data is null.", "onActivityResult intent data is null."));
            } else {
                String action = data.getStringExtra("key_action");
                if ("action_login".equals(action)) {
                    int err = data.getIntExtra("key_error_code", 0);
                    if (err == 0) {
                        String jsonResponse = data.getStringExtra("key_response");
                        if (jsonResponse != null) {
                            try {
                                l.a(m.d(jsonResponse));
                            } catch (JSONException e) {
                                l.a(new d_2(-4, "服务器返回数据格式有误!", jsonResponse));
                                a.a("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, json error", e);
                            }
                        } else {
                            a.a("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onComplete");
                            l.a(new JSONObject());
                        }
                    } else {
                        a.b("openSDK_LOG.UIListenerManager", "OpenUi, onActivityResult, onError = " + err);
                        l.a(new d_2(err, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
                    }
                } else if (!("action_share".equals(action) || "action_request_avatar".equals(action) || "action_request_dynamic_avatar".equals(action) || "action_request_set_emotion".equals(action))) {
                    int err = data.getIntExtra("key_error_code", 0);
                    if (err == 0) {
                        String jsonResponse = data.getStringExtra("key_response");
                        if (jsonResponse != null) {
                            try {
                                l.a(m.d(jsonResponse));
                            } catch (JSONException e) {
                                l.a(new d_2(-4, "服务器返回数据格式有误!", jsonResponse));
                            }
                        } else {
                            l.a(new JSONObject());
                        }
                    } else {
                        l.a(new d_2(err, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
                    }
                } else {
                    String response = data.getStringExtra("result");
                    String resultMsg = data.getStringExtra("response");
                    if ("cancel".equals(response)) {
                        l.d();
                    } else if ("error".equals(response)) {
                        l.a(new d_2(-6, "unknown error", resultMsg + ""));
                    } else if ("complete".equals(response)) {
                        try {
                            // 处理请求成功时
                            JSONObject obj;
                            if (resultMsg == null) {
                                // 后台容错json格式错误
                                resultMsg = "{\"ret\": 0}";
                            }
                            obj = new JSONObject(resultMsg);
                            l.a(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            l.a(new d_2(
                                    -4, "json error", resultMsg + ""));
                        }
                    }

                }
            }
        } else {
            // 登录取消时
            l.d();
        }
    }

    public static void handleLoginResult(QQLoginActivity activity, JSONObject response) {
        try {
            String token = response.getString("access_token");
            String uuid = response.optString("openid");
            ThirdPartyLoginInfo info = new ThirdPartyLoginInfo();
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
