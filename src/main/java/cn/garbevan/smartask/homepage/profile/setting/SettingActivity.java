/*
 * Main settings list. Every row goes through the one onClick, which opens a sub-screen or runs an
 * action and then records a SETTING_ACTION event with a per-row action name. The classmate row is
 * shown only when SystemConfig has a classmates entry, and its title and route both come from that
 * entry. The version label shows the app version, with a debug suffix when the debug_host flag is
 * set. On test channels, a long press on the title flips that flag, logs out, closes all
 * activities and restarts the app.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.blacklist.BlackListActivity;
import cn.garbevan.smartask.login.views.AccountInputDialog;
import cn.garbevan.smartask.tools.SystemConfig;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.utils.AppManager;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.account.AccountManager;

import app.common.PrefsRegistry;

import app.common2.AppInfoUtil;

import app.profile.setting.DebugHostLongClickListener;

import app.router.Router;

import app.support.ChannelUtil;

import app.support.upgrade.UpgradeManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

  public static void start(Context context) {
    AppUtils.startActivity(context, SettingActivity.class);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    TitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // On other channels the long press is still consumed by returning true, but it does nothing.
    titleBar.getTitleTextView().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {

        if (ChannelUtil.isTestChannel()) {
          //如果是测试包，长按切换host
          boolean debugHost = PrefsRegistry.getSettings().getBoolean("debug_host", false);
          // Runs in this order: toggle the flag, log out with no callback, close every activity,
          // restart. The debug suffix is read only in onCreate, so the label shows the new flag
          // after the restart.
          PrefsRegistry.getSettings().putBoolean("debug_host", !debugHost);
          AccountManager.instance.logout(null);
          AppManager.finishAll();
          AppManager.getInstance().restartApp();
        }
        return true;
      }
    });
    // All rows share this activity as their listener. An id with no case in onClick, such as
    // setting_item_contact, reaches default and does nothing.
    setClickListener(R.id.settings_item_classmate, this);
    setClickListener(R.id.settings_item_blacklist, this);
    setClickListener(R.id.settings_item_account, this);
    setClickListener(R.id.settings_item_authority, this);
    setClickListener(R.id.settings_item_notify, this);
    setClickListener(R.id.settings_item_chat, this);
    setClickListener(R.id.settings_item_upgrade, this);
    setClickListener(R.id.settings_item_dark_mode, this);
    setClickListener(R.id.settings_item_feedback, this);
    setClickListener(R.id.settings_item_protocol, this);
    setClickListener(R.id.settings_item_about_us, this);
    setClickListener(R.id.setting_item_contact, this);
    setClickListener(R.id.settings_item_delete, this);
    setClickListener(R.id.logout, this);

    // Visibility is set explicitly in both branches, so the row follows the config each time the
    // screen is created.
    if (SystemConfig.getConfig().classmates != null) {
      TextView classmateTv = findViewById(R.id.settings_item_classmate);
      classmateTv.setVisibility(View.VISIBLE);
      classmateTv.setText(SystemConfig.getConfig().classmates.title);
    } else {
      findViewById(R.id.settings_item_classmate).setVisibility(View.GONE);
    }
    // 版本信息
    TextView versionTextView = findViewById(R.id.version);
    // The text is app followed directly by the version name. For example, version name 2.3.0 gives
    // app2.3.0, or app2.3.0 debug when debug_host is true; the empty append adds nothing.
    StringBuilder result = new StringBuilder("app");
    result.append("");
    result.append(AppInfoUtil.getVersionName(getContext()));

    boolean debugHost = PrefsRegistry.getSettings().getBoolean("debug_host", false);
    if (debugHost) {
      result.append(" debug");
    }
    versionTextView.setText(result.toString());
    versionTextView.setOnLongClickListener(new DebugHostLongClickListener(this));

  }

  @Override
  public void onClick(View v) {
    // Each case opens its target first and then tracks the event; the action strings are the names
    // recorded for analytics.
    switch (v.getId()) {
      case R.id.settings_item_account:
        AccountInputDialog.show(getActivity(), 1);
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "account_bind");
        break;
      case R.id.settings_item_authority:
        AuthorityActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "authority");
        break;
      case R.id.settings_item_notify:
        NotifySettingActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "push");
        break;

      case R.id.settings_item_chat:
        ChatSettingActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "chat_setting");
        break;
      case R.id.settings_item_upgrade:
        UpgradeManager.checkUpgrade(getActivity(), true);
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "check_upgrad");
        break;
      case R.id.settings_item_dark_mode:
        DarkModeSettingActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "dark_mode");
        break;
      case R.id.settings_item_feedback:
        FeedbackActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "feedback");
        break;
      case R.id.settings_item_protocol:
        UserProtocolActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "user_protocol");
        break;
      case R.id.settings_item_about_us:
        AboutUsActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "about_us");
        break;
      case R.id.settings_item_blacklist:
        BlackListActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "blacklist");
        break;
      case R.id.settings_item_delete:
        AccountDeleteActivity.start(getActivity());
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "delete_account");
        break;
      case R.id.logout:
        // Either result ends by closing this screen; the failure branch also shows errorMsg as a
        // toast with duration 0.
        AccountManager.instance.logout(new AccountManager.LoginResultCallback() {
          @Override
          public void onResult(boolean result, String errorMsg) {
            if (result) {
              finish();
            } else {
              // 退出登录，失败，仍然清除本地用户信息
              AccountManager.instance.clearUserInfo();
              AppUtils.makeToast(getContext(), errorMsg, 0);
              finish();
            }
          }
        });
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "logout");
        break;
      case R.id.settings_item_classmate:
        // Checked again at click time; the event is tracked even when classmates is null and no
        // route happens.
        if (SystemConfig.getConfig().classmates != null) {
          Router.route(SystemConfig.getConfig().classmates.h5Url);
        }
        AppUtils.trackCustomEvent("SETTING_ACTION", "action", "setting_yearbook");
        break;
      default:
        break;
    }
  }

}
