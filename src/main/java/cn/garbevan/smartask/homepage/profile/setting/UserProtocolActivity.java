/*
 * Lists two documents, the privacy terms and the user agreement. Each opens a fixed page in
 * WebViewActivity with an empty title argument, and the back arrow closes the screen.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.webview.WebViewActivity;

import common.util.AppUtils;

public class UserProtocolActivity extends BaseActivity {

  public static void start(Context context) {
    AppUtils.startActivity(context, UserProtocolActivity.class);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_protocol);
    TitleBar titleBar = findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Both rows point at hard-coded addresses, so changing their targets means editing these
    // strings; nothing reads them from config.
    setClickListener(R.id.secrecy, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.start(getContext(), "http://www.host.example/privacyClause.html", "");
      }
    });

    setClickListener(R.id.user_agreement, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebViewActivity.start(getContext(), "http://www.host.example/userAgreement.html", "");
      }
    });
  }
}
