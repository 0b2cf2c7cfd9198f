/*
 * Hosts ProfileFragment and adds follow, question and chat controls around it. Two static entry
 * points, one by id and one by UserInfo, start the activity and store the target id in a static
 * weak reference. A second launch for that same id is dropped until onDestroy clears it. onCreate
 * takes the user id from the "user_info" extra, falling back to "user_id", and passes all extras
 * to the fragment. On other users' profiles it binds FollowBtn and keeps follow state in step both
 * ways: follow changes update the activity's and the fragment's UserInfo, and a loaded profile
 * rebinds the button.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.ProfileFragment;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.login.views.LoginCheckViewDialog;
import cn.garbevan.smartask.question.QuestionPublishActivity;
import cn.garbevan.smartask.topic.views.FollowBtn;

import com.zalrimex.base.BaseActivity;

import common.util.AppUtils;

import app.account.AccountManager;
import app.core.main.account.LoginChecker;
import app.common.PrefsRegistry;
import app.common2.RandomHolder;

import java.lang.ref.WeakReference;

/**
 * 用户个人主页的activity容器，提供关注、提问和聊天入口
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
  public ProfileFragment profileFragment;

  public UserInfo userInfo;

  public FollowBtn followBtn;

  /**
   * Two quick taps on user "7": the first starts the activity and stores "7", the second returns
   * here; opening A, then B, then A again is allowed because only the last id is kept.
   */
  public static void openById(Context context, String userId, String from) {
    if (recentUserId != null && recentUserId.get() != null) {
      if (TextUtils.equals(recentUserId.get(), userId)) {
        return;
      }
    }
    Intent intent = new Intent(context, ProfileActivity.class);
    intent.putExtra("user_id", userId);
    AppUtils.startAnimatedActivity(context, intent);
    AppUtils.trackCustomEvent("PROFILE_DETAIL", "from", from);
    // 短时间的重复点击此类按钮，跳转到同一个主页是不允许的
    recentUserId = new WeakReference<>(userId);
  }

  /**
   * Weak reference, so once the string is no longer reachable elsewhere get() returns null and the
   * duplicate guard stops applying.
   */
  public static WeakReference<String> recentUserId;

  public static void start(Context context, SimpleUserInfo info, String from) {
    // An info that is already a UserInfo is reused as is, so the three copies below change
    // nothing; otherwise a new UserInfo carries only id, nickname and avatar.
    UserInfo userInfo = info instanceof UserInfo ? (UserInfo) info : new UserInfo();
    userInfo.userId = info.userId;
    userInfo.nickName = info.nickName;
    userInfo.avatar = info.avatar;
    openWithInfo(context, userInfo, from);
  }

  public static void openWithInfo(Context context, UserInfo userInfo, String from) {
    if (recentUserId != null && recentUserId.get() != null) {
      if (TextUtils.equals(recentUserId.get(), userInfo.userId)) {
        return;
      }
    }
    // A non-empty status string blocks the launch and is shown as a toast; the guard id is not
    // updated in that case.
    String blackStatusStr = userInfo.getBlackStatusStr();
    if (!TextUtils.isEmpty(blackStatusStr)) {
      AppUtils.showToast(blackStatusStr);
      return;
    }
    Intent intent = new Intent(context, ProfileActivity.class);
    // onCreate reads this back with getSerializableExtra; openById sends only "user_id", so there
    // userInfo starts as null.
    intent.putExtra("user_info", userInfo);
    AppUtils.startAnimatedActivity(context, intent);
    AppUtils.trackCustomEvent("PROFILE_DETAIL", "from", from);
    recentUserId = new WeakReference<>(userInfo.userId);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.at_btn: {
        if (userInfo != null) {
          // Only the value 1 opens the question composer; any other value shows the refusal toast.
          if (userInfo.homeQuestion == 1) {
            QuestionPublishActivity.start(getContext(), userInfo, "", "user_profile");
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "question");
          } else {
            AppUtils.showToast("该用户不接受主页提问");
          }
        }
        break;
      }
      case R.id.chat_btn: {
        if (userInfo != null) {
          // chatLaunchCount counts chats opened without the check. The threshold nextInt(5)+5 is
          // redrawn per click in 5..9, so counts 0 to 5 always go straight to chat, 6 to 9
          // sometimes need the check, and 10 or more always do.
          int chatCount = PrefsRegistry.getPreferences().getInt("chatLaunchCount", 0);
          // 启动聊天的次数超过随机阈值后，需要先通过登录校验
          if (chatCount > RandomHolder.random.nextInt(5) + 5) {
            Context context = getContext();
            // Only when autoClose is true does the callback reset the counter and open the chat;
            // otherwise the counter stays high and the next click is checked again.
            LoginChecker.Callback callback = (autoClose, msg) -> {
              if (autoClose) {
                PrefsRegistry.getPreferences().putInt("chatLaunchCount", 0);
                ChatActivity.start(this.getContext(), userInfo.convertIMUserInfo(), 1);
                AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "chat");
              }
            };
            LoginCheckViewDialog dialog = new LoginCheckViewDialog();
            dialog.context = context;
            dialog.callback = callback;
            dialog.showDialog();
          } else {
            PrefsRegistry.getPreferences().putInt("chatLaunchCount", chatCount + 1);
            ChatActivity.start(this.getContext(), userInfo.convertIMUserInfo(), 1);
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "chat");
          }
        }
        break;
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_container);
    // Null when opened through openById.
    userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
    String userId = null;
    if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
      userId = userInfo.userId;
    } else {
      userId = getIntent().getStringExtra("user_id");
    }
    // Returning after finish() keeps the fragment and listeners from being set up without a user.
    if (TextUtils.isEmpty(userId)) {
      finish();
      return;
    }
    profileFragment = new ProfileFragment();
    // The fragment gets the same extras, so it resolves user_info or user_id itself.
    profileFragment.setArguments(getIntent().getExtras());

    getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).commit();
    profileFragment.setArguments(getIntent().getExtras());
    this.setClickListener(R.id.at_btn, this);
    this.setClickListener(R.id.chat_btn, this);
    // On the user's own profile the follow layout is hidden, and followBtn and hostCallback are
    // left unset.
    if (AccountManager.instance.isCurrentUser(userId)) {
      this.findViewById(R.id.follow_btn_layout).setVisibility(View.GONE);
    } else {
      this.findViewById(R.id.follow_btn_layout).setVisibility(View.VISIBLE);
      followBtn = (FollowBtn) this.findViewById(R.id.follow_btn);
      followBtn.setFrom("profile_detail");
      followBtn.setBackgroundDrawable(null);
      // With no UserInfo, the button starts at status 0 until the fragment's loaded profile
      // rebinds it.
      int followStatus = 0;
      if (userInfo != null) {
        followStatus = userInfo.followStatus;
      }
      followBtn.bind(userId, followStatus, new FollowBtn.FollowCallback() {
        @Override
        public void onFollowChanged(boolean followed) {
          // When opened by id and not yet loaded, userInfo is null and a follow change is neither
          // propagated nor tracked.
          if (userInfo != null) {
            userInfo.setFollowed(followed);
            if (profileFragment.userInfo != null) {
              profileFragment.userInfo.setFollowed(followed);
            }
            // For visitPermission 4 the fragment takes this activity's UserInfo, refreshes its
            // header view and calls loadUserInfo again.
            if (userInfo.visitPermission == 4) {
              profileFragment.userInfo = userInfo;
              profileFragment.userInfoLayout.setUserInfo(userInfo);
              profileFragment.loadUserInfo(userInfo.userId);
            }
            AppUtils.trackCustomEvent("PROFILE_ACTION", "action", "follow_btn");
          }
        }
      });
      profileFragment.hostCallback = new ProfileFragment.ProfileHostCallback() {
        @Override
        public void onProfileLoaded(UserInfo loaded) {
          userInfo = loaded;
          followBtn.bind(followBtn.userId, loaded.followStatus, followBtn.callback);
        }
      };
    }
    View pickerView = findViewById(R.id.at_btn);
    // Long-press on the question button copies the profile's share URL; returning true stops the
    // normal click from firing too.
    pickerView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (userInfo != null) {
          AppUtils.copyToClipboard(userInfo.getShareUrl());
          AppUtils.showToast("复制成功");
        }
        return true;
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the guard so the same profile can be opened again; it is cleared even if a different
    // profile was opened last.
    recentUserId = null;
  }
}
