/*
 * Per-user notification switches. Each switch's state is stored under a settings key made of a
 * fixed prefix plus the current user id, and defaults to on. This activity is the one
 * CheckStateListener for all seven switches. On a change it writes the local key and, except for
 * chat, sends the matching server field through UserInfoEditRequest. Turning the WeChat switch on
 * also opens the WeChat notify screen.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.SwitchButton;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.account.AccountManager;

import app.common.PrefsRegistry;

import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;

import com.zalrimex.repository.network.BaseRequest;

public class NotifySettingActivity extends BaseActivity implements SwitchButton.CheckStateListener {

  public static void start(Context context) {
    AppUtils.startActivity(context, NotifySettingActivity.class);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notify_setting);
    TitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Keys such as setting_notify_praise plus the id give each logged-in user separate values; a
    // null id would be appended as the text null.
    String userId = AccountManager.instance.getUserId();
    setSwitchChecked(R.id.setting_item_switch_praise,
        PrefsRegistry.getSettings().getBoolean("setting_notify_praise" + userId, true));
    setSwitchChecked(R.id.setting_item_switch_comment,
        PrefsRegistry.getSettings().getBoolean("setting_notify_comment" + userId, true));
    setSwitchChecked(R.id.setting_item_switch_question,
        PrefsRegistry.getSettings().getBoolean("setting_notify_question" + userId, true));
    setSwitchChecked(R.id.setting_item_switch_answer,
        PrefsRegistry.getSettings().getBoolean("setting_notify_answer" + userId, true));
    setSwitchChecked(R.id.setting_item_switch_chat,
        PrefsRegistry.getSettings().getBoolean("setting_notify_chat" + userId, true));
    setSwitchChecked(R.id.setting_item_switch_fans,
        PrefsRegistry.getSettings().getBoolean("setting_notify_fans" + userId, true));
    setSwitchChecked(R.id.setting_item_switch_wechat,
        PrefsRegistry.getSettings().getBoolean("setting_notify_wechat" + userId, true));

    findViewById(R.id.setting_item_wechat_relevant).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WechatNotifyActivity.start(getContext());
      }
    });
  }

  /**
   * Sets the state before attaching this listener, so whatever setChecked triggers during the
   * restore in onCreate cannot reach onCheckStateChanged and write preferences or call the server.
   */
  public final void setSwitchChecked(int id, boolean checked) {
    SwitchButton switchButton = findViewById(id);
    switchButton.setChecked(checked);
    switchButton.setCheckStateListener(this);
  }

  @Override
  public void onCheckStateChanged(SwitchButton v, boolean state) {
    // The id is read again on every change, so the key always matches whoever is logged in at that
    // moment.
    String userId = AccountManager.instance.getUserId();
    // Dispatches by view id. Every case stores the new state locally first; the chat case stops
    // there and sends nothing to the server.
    switch (v.getId()) {
      case R.id.setting_item_switch_praise:
        PrefsRegistry.getSettings().putBoolean("setting_notify_praise" + userId, state);
        pushSettingToServer("fabulousPush", state);
        break;
      case R.id.setting_item_switch_comment:
        PrefsRegistry.getSettings().putBoolean("setting_notify_comment" + userId, state);
        pushSettingToServer("commentPush", state);
        break;
      case R.id.setting_item_switch_question:
        PrefsRegistry.getSettings().putBoolean("setting_notify_question" + userId, state);
        pushSettingToServer("questionPush", state);
        break;
      case R.id.setting_item_switch_answer:
        PrefsRegistry.getSettings().putBoolean("setting_notify_answer" + userId, state);
        pushSettingToServer("answerPush", state);
        break;
      case R.id.setting_item_switch_chat:
        PrefsRegistry.getSettings().putBoolean("setting_notify_chat" + userId, state);
        break;
      case R.id.setting_item_switch_fans:
        PrefsRegistry.getSettings().putBoolean("setting_notify_fans" + userId, state);
        pushSettingToServer("fansPush", state);
        break;
      case R.id.setting_item_switch_wechat:
        PrefsRegistry.getSettings().putBoolean("setting_notify_wechat" + userId, state);
        pushSettingToServer("wechatPush", state);
        // Only turning WeChat on opens the notify screen; turning it off just stores the state and
        // sends it.
        if (state) {
          WechatNotifyActivity.start(getContext());
        }
        break;
    }
  }

  /**
   * Builds a fresh request for each change, carrying one field with 1 for on and 2 for off. For
   * example, switching praise off sends fabulousPush with 2. With an empty field name the request
   * is sent with no added parameter.
   */
  public final void pushSettingToServer(String field, boolean state) {
    BaseRequest h5QuestionRequest = new UserInfoEditRequest();
    if (!TextUtils.isEmpty(field)) {
      String state_str = state ? "1" : "2";
      h5QuestionRequest.params.put(field, state_str);
    }
    h5QuestionRequest.send(new BaseRequest.HttpResponseCallback() {
      @Override
      public void onResponse(int errorCode, String errorMsg, Object result) {
        // Any code other than 200 shows the server message as a toast; the preference written
        // before this call is left as it is.
        if (errorCode != 200) {
          AppUtils.showToast(errorMsg);
        }
      }
    });
  }
}
