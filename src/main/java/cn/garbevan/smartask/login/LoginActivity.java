/*
 * Login entry screen offering phone, QQ and Weibo sign-in, plus agreement and privacy links and a
 * long-press on the logo. The QQ and Weibo screens hand back a ThirdPartyLoginInfo in the
 * "third_party_info" extra, which arrives through onCreate or onNewIntent. socialLogin turns that
 * extra into a SocialLoginRequest whose result goes to LoginTokenCallback. onCreate records the
 * current user object first, and onResume finishes the screen once a login has replaced that
 * object; back only sends the task to the background.
 */
package cn.garbevan.smartask.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;

import app.account.AccountManager;
import app.account.DebugHostToggleListener;
import app.account.LoginTokenCallback;
import app.account.PrivacyClauseClickListener;
import app.account.UserAgreementClickListener;
import app.account.request.SocialLoginRequest;
import app.common2.AppContext;
import app.main.core.ThirdPartyLoginInfo;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.qqapi.QQLoginActivity;
import cn.garbevan.smartask.weibo.WeiboLoginActivity;

/**
 * 登录入口: 手机号 / QQ / 微博
 */
public class LoginActivity extends BaseActivity {

    public static String pendingPhone = "";

    /** the user stored when this screen opened: one whose token the server refused stays until a login here */
    public SelfUserInfo refusedUser;

    /**
     * Accepts a null context by falling back to AppContext.get(); a context that is not an
     * Activity needs FLAG_ACTIVITY_NEW_TASK, since Android will not start an activity from such a
     * context without a task.
     */
    public static void start(Context ctx) {
        if (ctx == null) {
            ctx = AppContext.get();
        }
        Intent it = new Intent(ctx, LoginActivity.class);
        if (!(ctx instanceof Activity)) {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(it);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before anything else so onResume can compare by reference: the same object still
        // held means no new login happened here.
        refusedUser = AccountManager.instance.userInfo;
        setContentView(R.layout.activity_login);
        setClickListener(R.id.btn_phone_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginActivity.start(LoginActivity.this, 1);
            }
        });
        setClickListener(R.id.btn_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, QQLoginActivity.class));
            }
        });
        setClickListener(R.id.btn_weibo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, WeiboLoginActivity.class));
            }
        });
        setClickListener(R.id.tv_user_agreement, new UserAgreementClickListener(this));
        setClickListener(R.id.tv_privacy, new PrivacyClauseClickListener(this));
        findViewById(R.id.iv_logo).setOnLongClickListener(new DebugHostToggleListener(this));
        // A launch intent may already carry a third-party result, so it is handled as soon as the
        // views are wired.
        socialLogin(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent delivered to this same instance is handled the same way as the launch
        // intent.
        socialLogin(intent);
    }

    public final void socialLogin(Intent intent) {
        // A null intent or an absent extra means there is nothing to send.
        ThirdPartyLoginInfo info = intent == null ? null : (ThirdPartyLoginInfo) intent.getSerializableExtra("third_party_info");
        if (info != null) {
            // Prefers uid and falls back to openId when uid is null or empty.
            String uid = TextUtils.isEmpty(info.uid) ? info.openId : info.uid;
            // The platform code sent is 1000 plus the info type, e.g. type 2 gives "1002".
            new SocialLoginRequest(info.accessToken, uid, String.valueOf(1000 + info.type)).send(new LoginTokenCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes only when logged in and the held user object differs from refusedUser; a
        // logged-in state that still holds the same object keeps the screen open.
        if (AccountManager.instance.isLoggedIn() && AccountManager.instance.userInfo != refusedUser) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen; the whole task goes to the background instead.
        moveTaskToBack(true);
    }
}
