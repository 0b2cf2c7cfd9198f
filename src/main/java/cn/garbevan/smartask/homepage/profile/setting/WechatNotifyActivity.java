/*
 * Shows the user's merge code for binding with the WeChat official account and lets the user copy
 * it. Opening the screen through start also records that it has been opened. That record uses the
 * key setting_notify_wechat, which has no user id suffix.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SelfUserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.account.AccountManager;

import app.common.PrefsRegistry;

import app.text.StringHelper;

/**
 * 微信通知
 */
public class WechatNotifyActivity extends BaseActivity {

  /**
   * The flag is written right after startAnimatedActivity returns. Its key lacks the user id
   * suffix that NotifySettingActivity appends, so it is a separate entry from the per-user switch
   * state.
   */
  public static void start(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, WechatNotifyActivity.class);
    AppUtils.startAnimatedActivity(context, intent);
    // 标记有开启过微信通知
    PrefsRegistry.getSettings().putBoolean("setting_notify_wechat", true);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wechat_notify);
    TitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    SelfUserInfo info = AccountManager.instance.userInfo;
    // A null userInfo or an empty merge code leaves the code text unset and gives the copy button
    // no listener, so tapping copy does nothing.
    String mergeCode = info == null ? "" : info.mergeCode;
    if (!TextUtils.isEmpty(mergeCode)) {
      setText(R.id.merge_code, mergeCode);
      String code = mergeCode;
      setClickListener(R.id.copy, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Appending to a builder that starts empty gives the code itself, which is what reaches
          // the clipboard.
          String copyText = StringHelper.newBuilderOf("").append(code).toString();
          AppUtils.copyToClipboard(copyText);
          AppUtils.showToast("复制成功，去公众号绑定吧");
        }
      });
    }

    setClickListener(R.id.jump, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 点击不做任何处理
      }
    });
  }
}
