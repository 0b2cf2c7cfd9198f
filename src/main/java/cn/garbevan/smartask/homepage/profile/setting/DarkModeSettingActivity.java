/*
 * Shows a three-way dark mode choice. It reads the stored integer under setting_dark_mode, checks
 * the matching radio button, and then passes each new selection to AppUtils.setDarkMode as 0, 1 or
 * 2. The saved button is checked before the change listener is attached, so restoring the saved
 * state does not call setDarkMode.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.common.PrefsRegistry;

import app.common2.Logger;

/**
 * 深色模式设置
 */

public class DarkModeSettingActivity extends BaseActivity {

  public static void start(Context context) {
    AppUtils.startActivity(context, DarkModeSettingActivity.class);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dark_mode_setting);
    TitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    RadioGroup darkModeRadio = findViewById(R.id.dark_mode_radio_group);
    // 0：关闭，1：开启，2：跟随系统
    int darkMode = PrefsRegistry.getSettings().getInt("setting_dark_mode", 0);
    Logger.log(null, "darkMode=" + darkMode);
    // Any stored value outside 0 to 2 falls to the last branch and shows the closed option, so the
    // group never opens with no button checked. For example, a stored 5 shows closed.
    if (darkMode == 0) {
      darkModeRadio.check(R.id.dark_mode_close);
    } else if (darkMode == 1) {
      darkModeRadio.check(R.id.dark_mode_open);
    } else if (darkMode == 2) {
      darkModeRadio.check(R.id.dark_mode_follow_system);
    } else {
      darkModeRadio.check(R.id.dark_mode_close);
    }
    darkModeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int tabId) {
        // Only the three known button ids map to a mode; any other id leaves the setting
        // unchanged.
        if (tabId == R.id.dark_mode_close) {
          AppUtils.setDarkMode(0);
        } else if (tabId == R.id.dark_mode_open) {
          AppUtils.setDarkMode(1);
        } else if (tabId == R.id.dark_mode_follow_system) {
          AppUtils.setDarkMode(2);
        }
      }
    });
  }
}
