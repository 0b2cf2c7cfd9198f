/*
 * Click handler that opens the privacy-clause page in WebViewActivity, using the login activity's
 * context and a fixed page address and title.
 */
package app.account;

import android.view.View;

import cn.garbevan.smartask.login.LoginActivity;

import com.zalrimex.views.webview.WebViewActivity;

public class PrivacyClauseClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public PrivacyClauseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebViewActivity.start(activity.getContext(), "http://www.appsite.example/privacyClause.html", "隐私协议");
    }
}
