/*
 * Shows the splash layout and, after a delay, opens HomePageActivity and finishes itself. The
 * delay is 0 when the home screen already exists and 2000 ms otherwise. For a logged-in user, that
 * wait refreshes their info with the stored token, passing TokenLoginCallback a WeakReference to
 * navigateRunnable. onDestroy cancels the pending runnable, so a destroyed splash never navigates.
 */
package cn.garbevan.smartask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.account.TokenLoginCallback;
import app.account.request.SelfUserInfoRequest;
import app.task.Threads;
import app.common2.Logger;
import cn.garbevan.smartask.login.SelfUserInfo;

import com.zalrimex.base.BaseActivity;

import common.util.AppUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {
   public String jumpUrl;
   /**
    * When the splash intent has any extras, all of them are copied over, including JUMP_URL from
    * launch; the jumpUrl field is used only when there are none.
    */
   public Runnable navigateRunnable = new Runnable() {
      @Override
      public void run() {
         Intent intent = new Intent();
         if (SplashActivity.this.getIntent() != null && SplashActivity.this.getIntent().getExtras() != null) {
            intent.putExtras(SplashActivity.this.getIntent().getExtras());
         } else {
            intent.putExtra("JUMP_URL", SplashActivity.this.jumpUrl);
         }
         HomePageActivity.start(SplashActivity.this.getContext(), intent);
         SplashActivity.this.finish();
      }
   };

   /**
    * Goes straight to HomePageActivity when an instance exists and through the splash otherwise;
    * either way the target gets JUMP_URL.
    */
   public static void launch(Context context, String jumpUrl) {
      if (HomePageActivity.instance != null) {
         Intent intent = new Intent();
         intent.setClass(context, HomePageActivity.class);
         intent.putExtra("JUMP_URL", jumpUrl);
         AppUtils.startAnimatedActivity(context, intent);
      } else {
         Intent intent = new Intent();
         intent.setClass(context, SplashActivity.class);
         intent.putExtra("JUMP_URL", jumpUrl);
         AppUtils.startAnimatedActivity(context, intent);
      }
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // 穿透到横竖屏模式的状态栏
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      setContentView(R.layout.activity_splash);
      long delay;
      if (HomePageActivity.instance != null) {
         delay = 0L;
      } else {
         if (AccountManager.instance.isLoggedIn()) {
            AccountManager accountManager = AccountManager.instance;
            WeakReference callback = new WeakReference<>(navigateRunnable);
            SelfUserInfo userInfo = accountManager.userInfo;
            if (userInfo != null && !TextUtils.isEmpty(userInfo.userToken)) {
               String userToken = accountManager.userInfo.userToken;
               SelfUserInfoRequest request = new SelfUserInfoRequest();
               request.send(new TokenLoginCallback(accountManager, userToken, callback));
            } else {
               accountManager.runAfterLogin((AccountManager.LoginCallback) null);
            }
         }
         // Logged in or not, a fresh start waits 2000 ms before navigating, while any token
         // refresh runs.
         delay = 2000L;
      }
      jumpUrl = getIntent().getStringExtra("JUMP_URL");
      Logger.debug(null, new StringBuilder()
            .append("jumpUrl=")
            .append(jumpUrl)
            .toString());

      Threads.runOnMainDelayed(navigateRunnable, delay);
   }

   @Override
   public void onDestroy() {
      Threads.cancel(navigateRunnable);
      super.onDestroy();
   }
}
