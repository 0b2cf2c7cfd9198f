/*
 * Main screen: hosts a HomepageFragment in R.id.fragment_container and keeps a static reference to
 * the live instance. onCreate registers the activity with AppManager's exit listeners and adds an
 * account callback and an unread-tag listener, and onDestroy removes all three, so each
 * registration has a matching removal. Incoming intents are routed either by a JUMP_URL extra
 * through Router after a short delay or by a "path" extra that selects a home tab. A stored
 * privacy-consent flag gates first use; once it is set, clipboard text starting with "popi" is
 * consumed as a route whenever the window gains focus.
 */
package cn.garbevan.smartask;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garbevan.smartask.homepage.HomepageFragment;
import cn.garbevan.smartask.login.LoginActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.tools.SystemConfig;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.utils.AppManager;
import com.zalrimex.views.AlertDialog;

import common.util.AppUtils;

import app.main.home.HomeAccountCallback;
import app.main.home.HomeUnreadListener;
import app.account.AccountManager;
import app.account.CancelAccountDialogListener;
import app.common.PrefsRegistry;
import app.unread.UnreadTagManager;

import app.common2.Logger;
import app.router.Router;
import app.support.upgrade.UpgradeManager;
import app.task.Threads;

public class HomePageActivity extends BaseActivity implements AccountManager.UserInfoListener, AppManager.OnAppExitListener {

    public static void start(Context ctx, Intent intent) {
        intent.setClass(ctx, HomePageActivity.class);
        AppUtils.startAnimatedActivity(ctx, intent);
    }

    public HomepageFragment homepageFragment;
    /**
     * Set in onCreate and cleared on the exiting back press and in onDestroy.
     */
    public static HomePageActivity instance;

    public UnreadTagManager.UnreadTagListener listener;
    public AccountManager.UserInfoListenerAdapter accountCallback;

    @Override
    public void onAppExit() {
        Logger.log(null, "onAppExit");
        finish();
    }

    /**
     * Set by the first back press and reset 1500 ms later; a second press inside that window exits
     * and clears instance.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (!backPressedOnce) {
            backPressedOnce = true;
            AppUtils.showToast(this, "再按一次退出", Toast.LENGTH_SHORT);
            Threads.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 1500L);
            return;
        }
        super.onBackPressed();
        instance = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        HomePageActivity.instance = this;
        // The "debug_host" setting adds a small red TEST_HOST label at the bottom center over the
        // content view.
        if (PrefsRegistry.getSettings().getBoolean("debug_host", false)) {
            ViewGroup container = findViewById(android.R.id.content);
            TextView tv = new TextView(getContext());
            tv.setText("TEST_HOST");
            tv.setTextColor(Color.RED);
            tv.setTextSize(10);
            FrameLayout.LayoutParams
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            container.addView(tv, lp);
        }
        // On this first call homepageFragment is still null, so only a JUMP_URL is acted on; the
        // "path" branch returns early, and the same extras are passed to the fragment as arguments
        // below.
        handleJumpIntent(getIntent());
        homepageFragment = new HomepageFragment();
        homepageFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homepageFragment).commit();

        AppManager.getInstance().exitListeners.register(this);
        accountCallback = new HomeAccountCallback(this);
        AccountManager.instance.listeners.register(accountCallback);
        UnreadTagManager um = UnreadTagManager.getInstance();
        listener = new HomeUnreadListener(this);
        um.listeners.add(listener);
        // A stored 0 (the default) means consent was never given; the dialog cannot be cancelled,
        // so which == 1 stores 1 and dismisses it, and any other button finishes all activities.
        if (PrefsRegistry.getPreferences().getInt("privacy_protocol_dialog", 0) == 0) {
            AlertDialog consent = AlertDialog.createDialogWithButtons(this, "用户协议和隐私协议",
                    "欢迎使用Popi！使用前请阅读并同意《用户协议》和《隐私协议》。", "不同意并退出", "同意");
            consent.setCancelableFlag(false);
            consent.show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        PrefsRegistry.getPreferences().putInt("privacy_protocol_dialog", 1);
                        dialog.dismiss();
                    } else {
                        AppManager.finishAllActivities();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The commit allows state loss because onDestroy can run after the state was saved;
            // any failure is only logged.
            getSupportFragmentManager().beginTransaction().remove(homepageFragment).commitAllowingStateLoss();
        } catch (Throwable e) {
            Logger.log(e);
        }
        homepageFragment = null;
        AccountManager.instance.listeners.unregister(accountCallback);
        UnreadTagManager.getInstance().listeners.remove(listener);
        AppManager.getInstance().exitListeners.unregister(this);
        super.onDestroy();
        HomePageActivity.instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LoginActivity without logging in opens it again.
        if (!AccountManager.instance.isLoggedIn()) {
            LoginActivity.start(this);
        } else {
            UpgradeManager.check(getActivity(), false);
            AccountManager am = AccountManager.instance;
            Context ctx = getContext();
            // cancelAccountTime is multiplied by 1000 before formatting, so it is held in seconds,
            // e.g. 1700000000 becomes 1700000000000 ms; a value of 0 or less shows no dialog.
            long cancelTime = am.userInfo.cancelAccountTime;
            if (cancelTime > 0) {
                AlertDialog.createDialogWithButtons(ctx, "账号注销中",
                        String.format("当前账号已加入注销队列，将在%s执行删除数据。如需保留数据继续使用，请点击继续使用。", AppUtils.formatChineseDate(ctx, cancelTime * 1000)),
                        "仍然要注销", "继续使用").show(new CancelAccountDialogListener(am, ctx));
            }
        }
        // Config is reloaded on each resume whether or not the user is logged in.
        SystemConfig.loadConfig();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest extras.
        setIntent(intent);
        handleJumpIntent(intent);
    }

    public final void handleJumpIntent(Intent intent) {
        final String jumpUrl = intent.getStringExtra("JUMP_URL");
        Logger.log(null, "jumpUrl=" + jumpUrl);
        if (!TextUtils.isEmpty(jumpUrl)) {
            // The route is posted to the main thread 200 ms later rather than run while the intent
            // is being handled.
            Threads.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    Router.route(jumpUrl);
                }
            }, 200L);
        } else {
            if (homepageFragment == null) {
                return;
            }
            // The first path segment picks the tab and the rest becomes subPath: "/discovery/hot"
            // gives substring(1) "discovery/hot", whose "/" is at index 9, so subPath is "/hot"
            // and tab 1 is selected; "/profile" has no second slash and passes a null subPath.
            String path = intent.getStringExtra("path");
            Logger.log(null, "path=" + path);
            if (!TextUtils.isEmpty(path)) {
                String subPath = null;
                if (path.substring(1).contains("/")) {
                    subPath = path.substring(1).substring(path.substring(1).indexOf("/"));
                }
                Logger.log(null, "subPath=" + subPath);
                if (path.startsWith("/discovery")) {
                    homepageFragment.selectTab(1, subPath);
                } else if (path.startsWith("/profile")) {
                    homepageFragment.selectTab(3, subPath);
                } else if (path.startsWith("/message")) {
                    // "/message" switches the pager directly, only when the adapter holds more
                    // than two fragments, and ignores any subPath.
                    if (2 < homepageFragment.pagerAdapter.fragments.length) {
                        homepageFragment.viewPager.setCurrentItem(2);
                    }
                } else if (path.startsWith("/question")) {
                    homepageFragment.selectTab(0, subPath);
                }
            }
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {

    }

    @Override
    public void onLogout() {
        // Both account callbacks refresh the header through showUserInfo, with null standing for a
        // logged-out user.
        homepageFragment.showUserInfo(null);
    }

    public void onLogout2() {

    }

    @Override
    public void onUserInfoBound(UserInfo userInfo) {
        homepageFragment.showUserInfo(userInfo);
    }

    public void onAccountCancelled() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Context ctx = getContext();
            // Clipboard routes are ignored until the privacy consent flag has been stored.
            if (PrefsRegistry.getPreferences().getInt("privacy_protocol_dialog", 0) == 0) {
                return;
            }
            CharSequence text = AppUtils.getClipboardText(ctx);
            if (text != null && text.toString().startsWith("popi")) {
                ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // clearPrimaryClip exists only from API 28, so older versions overwrite the clip
                // with empty plain text; either way the same link is not picked up again on the
                // next focus change.
                if (Build.VERSION.SDK_INT > 28) {
                    clip.clearPrimaryClip();
                } else {
                    clip.setPrimaryClip(ClipData.newPlainText(null, ""));
                }
                String url = text.toString();
                if (url.startsWith("popi")) {
                    AppUtils.checkKeywordOrRoute(ctx, url);
                }
            }
        }
    }

}
