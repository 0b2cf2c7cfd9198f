/*
 * Settings screen that shows the app's version name and two links; each link opens its page in
 * WebViewActivity with a fixed Chinese title.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.webview.WebViewActivity;

import app.common2.AppInfoUtil;
import cn.garbevan.smartask.R;

/**
 * 关于我们: 版本号与协议
 */
public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The version name is appended to "app" with no space, so version 1.2.0 reads "app1.2.0".
        setText(R.id.version, "app" + AppInfoUtil.getVersionName(this));
        setClickListener(R.id.user_agreement, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context to start the web page screen, passing the
                // address and the title shown there.
                WebViewActivity.start(v.getContext(), "http://www.host.example/userAgreement.html", "用户协议");
            }
        });
        setClickListener(R.id.secrecy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(v.getContext(), "http://www.host.example/privacyClause.html", "隐私协议");
            }
        });
    }
}
