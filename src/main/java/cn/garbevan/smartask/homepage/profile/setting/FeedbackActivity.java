/*
 * Feedback screen that sends non-empty typed text through FeedbackSendRequest. It also serves as a
 * hidden switch for debug logging. The DEBUG_LOG preference controls the right-hand title text,
 * and a long press on the title toggles both that preference and the Logger levels. When logging
 * is on, the right text acts as a button that uploads logs tagged with the current user id. A
 * separate row opens the about-us screen.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import app.account.AccountManager;

import app.common.PrefsRegistry;

import app.common2.Logger;

import app.profile.setting.FeedbackCallback;

import cn.garbevan.smartask.homepage.profile.protocols.FeedbackSendRequest;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

  public CompatEditView inputView;
  /**
   * Kept as a field because the long-click listener changes its right text after onCreate has
   * returned.
   */
  public TitleBar titleBar;

  public static void start(Context context) {
    AppUtils.startActivity(context, FeedbackActivity.class);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    titleBar = findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // At start only the label is set from the preference; the Logger levels are changed only by
    // the long press below.
    boolean openLog = PrefsRegistry.getPreferences().getBoolean("DEBUG_LOG", false);
    if (openLog) {
      titleBar.setRightText("上传日志(全部)");
    } else {
      titleBar.setRightText("");
    }

    // 长按标题切换调试日志
    titleBar.getTitleTextView().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Reads the preference again on each press instead of using openLog, so repeated presses
        // alternate: off to on with levels 2, then back to off with levels 4.
        boolean openLogNow = PrefsRegistry.getPreferences().getBoolean("DEBUG_LOG", false);
        if (!openLogNow) {
          Logger.logLevel = 2;
          Logger.fileLevel = 2;
          PrefsRegistry.getPreferences().putBoolean("DEBUG_LOG", true);
          titleBar.setRightText("上传日志(全部)");
        } else {
          Logger.logLevel = 4;
          Logger.fileLevel = 4;
          PrefsRegistry.getPreferences().putBoolean("DEBUG_LOG", false);
          titleBar.setRightText("");
        }
        return true;
      }
    });

    // Registered whatever DEBUG_LOG is; when logging is off the label is only set to empty text.
    titleBar.setOnRightTextViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String userId = AccountManager.instance.getUserId();
        Logger.uploadLog(getContext(), userId);
      }
    });

    inputView = findViewById(R.id.feedback_input_edit);
    findViewById(R.id.feedback_input_submit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String content = inputView.getInputText();
        // Empty input sends nothing and shows no message. Whitespace-only text is not empty for
        // TextUtils.isEmpty, so it is sent.
        if (!TextUtils.isEmpty(content)) {
          new FeedbackSendRequest(content).send(new FeedbackCallback(FeedbackActivity.this));
        }
      }
    });

    setClickListener(R.id.about_us, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AboutUsActivity.start(getContext());
      }
    });
  }
}
