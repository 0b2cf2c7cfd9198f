/*
 * Bootstraps the whole app process and reacts to account events as an
 * AccountManager.UserInfoListener. attachBaseContext runs first: it publishes the static instance,
 * installs dex, sets Logger levels and picks the test or production API host. onCreate registers
 * deep-link routes in every process. Only the process named after the package then sets up crash
 * reporting, IM, vendor push, statistics and the account listener, and finally posts
 * writeDiagnostics to the main thread. Other processes only restore the user and bind the push
 * alias. After that, onUserInfoBound, onLogin and onLogout keep IM, push, crash and stats identity
 * in step with the signed-in user.
 */
package cn.garbevan.smartask;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import app.im.ConversationListener;
import app.im.FriendListCallback;
import app.im.IMManager;
import app.im.MessageDispatcher;
import app.im.PushTokenListener;
import chat.model.MessageInfo;
import chat.model.ResultCallback;
import im.kit.modules.chat.ChatManager;
import app.popi.im.vendor.PushVendor;
import app.account.AccountManager;
import app.common.ActivityTracker;
import app.common.ApiConfig;
import app.common.DefaultCallback;
import app.common.DebugFlags;
import app.common.DeepLinkRouter;
import app.common.DeviceTokenApi;
import app.common.PrefsRegistry;
import app.profile.remark.RemarkListCallback;
import app.unread.UnreadTagManager;
import push.PushManager2;
import push.RegisterCallback;
import common.dex.DexInstaller;
import common.util.AppUtils;
import com.zalrimex.repository.network.BaseRequest;
import app.router.Router;
import app.support.ChannelUtil;
import app.support.CrashReporter;
import app.support.StatConfigHelper;
import app.task.Threads;
import app.common2.ActivityCallbackRegistry;
import app.common2.AppContext;
import app.common2.AppInfoUtil;
import app.common2.DeviceUtils;
import app.common2.FileUtils;
import app.common2.Logger;
import app.common2.NetIpFetchTask;
import app.common2.NetworkUtil;

import cn.garbevan.smartask.homepage.profile.protocols.UserRemarkListRequest;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.tools.SystemConfig;

import com.zalrimex.utils.AppManager;
import com.zalrimex.views.webview.BaseWebView;
import com.huawei.android.hms.agent.HMSAgent;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatMultiAccount;
import com.tencent.stat.StatService;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;

public class PopiApplication extends MultiDexApplication implements AccountManager.UserInfoListener {
   /**
    * Set at the start of attachBaseContext, before super, so code run during context attachment
    * and every later static helper here can reach the application.
    */
   public static PopiApplication instance;

   /**
    * 添加关于软件问题的诊断信息
    */
   public static void writeDiagnostics(PopiApplication app) {
      // Builds one multi-line "Key:value" report of account, device, network, carrier and IP data
      // and writes it with Logger.info. It then initialises stats, empties the temporary directory
      // and makes sure the cache directory holds a .nomedia file.
      StringBuilder builder = new StringBuilder().append("NickName:")
            .append(AccountManager.instance.getNickName())
            .append("\n")
            .append("UserId:")
            .append(AccountManager.instance.getUserId())
            .append("\n")
            .append("peerId:")
            .append(DeviceUtils.getDeviceId2(AppContext.get()))
            .append("\n")
            .append("AppVersion:")
            .append(AppInfoUtil.getVersionName(AppContext.get()))
            .append("\n")
            .append("AppCode:")
            .append(AppInfoUtil.getVersionCode(AppContext.get()))
            .append("\n")
            .append("Model:")
            .append(Build.DEVICE)
            .append("\n")
            .append("OSVersion:")
            .append(Build.VERSION.SDK_INT)
            .append("\n")
            .append("ROM:")
            .append(Build.MANUFACTURER)
            .append("\n")
            .append("ROM:");
      // detectRom is only called when its cached fields are still null, so the ROM is probed at
      // most once while those fields stay set.
      if (AppUtils.romName == null) {
         AppUtils.detectRom("");
      }
      builder.append(AppUtils.romName);
      if (AppUtils.romVersion == null) {
         AppUtils.detectRom("");
      }
      builder.append(AppUtils.romVersion)
            .append("\n")
            .append("Net:")
            .append(NetworkUtil.getNetworkType(AppContext.get()))
            .append("\n")
            .append("APN:");

      // 移动网络的 APN
      Context apnContext = AppContext.get();
      // Stays 0 unless the SIM operator check below changes it; 0 and 1 both map to the same
      // provider label.
      int operatorType = 0;
      String apn;
      // Any Throwable while reading the mobile network info, such as a SecurityException, falls
      // back to an empty APN, so the report is still written.
      try {
         ConnectivityManager connectivityManager = (ConnectivityManager) apnContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
               apn = networkInfo.getExtraInfo();
            } else {
               apn = "";
            }
         } else {
            apn = "";
         }
      } catch (Throwable e) {
         apn = "";
      }
      builder.append(apn)
            .append("\n")
            .append("SP:");

      // 根据 SIM 运营商编码判断服务商
      Context spContext = AppContext.get();
      String serviceProvider;
      try {
         TelephonyManager telephonyManager = (TelephonyManager) spContext.getSystemService(Context.TELEPHONY_SERVICE);
         if (telephonyManager != null) {
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null) {
               // Trace: "46001" sets 2 and gives "CUNT"; "46002" sets 1 and, like "46000" left at
               // 0, gives "CMCC"; "46003" sets 3 and gives "CTCC". Any other code, including an
               // empty string, sets -1 and gives "UNKNOWN".
               switch (simOperator) {
                  case "46000":
                     break;
                  case "46001":
                     operatorType = 2;
                     break;
                  case "46002":
                     operatorType = 1;
                     break;
                  case "46003":
                     operatorType = 3;
                     break;
                  default:
                     operatorType = -1;
                     break;
               }
               if (operatorType == 0 || operatorType == 1) {
                  serviceProvider = "CMCC";
               } else if (operatorType == 2) {
                  serviceProvider = "CUNT";
               } else if (operatorType == 3) {
                  serviceProvider = "CTCC";
               } else {
                  serviceProvider = "UNKNOWN";
               }
            } else {
               serviceProvider = "UNKNOWN";
            }
         } else {
            serviceProvider = "UNKNOWN";
         }
      } catch (Exception e) {
         serviceProvider = "UNKNOWN";
      }
      builder.append(serviceProvider)
            .append("\n")
            .append("IP:");
      // Setting the address to an empty string before posting NetIpFetchTask means only the first
      // call posts a fetch. The report logs whatever address is stored now, which is empty on that
      // first call.
      if (NetworkUtil.ipAddress == null) {
         NetworkUtil.ipAddress = "";
         Threads.runOnMain(new NetIpFetchTask());
      }
      Logger.info(null, builder.append(NetworkUtil.ipAddress).toString());

      StatConfigHelper.init(PopiApplication.instance);

      // 先移除现在的，移除缓存下载目录
      try {
         File cacheFile = FileUtils.getTmpDir(app.getBaseContext());

         FileUtils.clearDirectory(cacheFile.getAbsolutePath());

         cacheFile = FileUtils.getCacheDir(app.getBaseContext());
         File file = new File(cacheFile, ".nomedia");
         Logger.debug(null, "file=" + file.getAbsolutePath());

         if (!file.exists()) {
            boolean result = file.createNewFile();
            Logger.debug(null, "result=" + result);
         }
      } catch (Throwable error) {
         Logger.error(error);
      }
   }

   /**
    * Order matters: instance is set before super, and DexInstaller runs right after super and
    * before AppContext or any other helper is touched.
    */
   @Override
   public void attachBaseContext(Context base) {
      PopiApplication.instance = this;
      super.attachBaseContext(base);
      DexInstaller.install(this);
      AppContext.init(base);

      boolean debugHost;
      // 停止 FinalizerWatchdogDaemon
      if (Build.BRAND.equalsIgnoreCase("oppo")
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
         try {
            Class<?> c = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field x = c.getDeclaredField("INSTANCE");
            x.setAccessible(true);
            Object obj = x.get(null);

            try {
               Field field = c.getSuperclass().getDeclaredField("thread");
               field.setAccessible(true);
               field.set(obj, null);
            } catch (Throwable e) {
               Logger.warn(null, "stopWatchDog, set null occur error:" + e);
               e.printStackTrace();

               try {
                  Method methodStop = c.getSuperclass()
                        .getDeclaredMethod("stop");
                  methodStop.setAccessible(true);
                  methodStop.invoke(obj);
               } catch (Throwable stopError) {
                  Logger.warn(null, "stopWatchDog, stop occur error:" + e);
                  e.printStackTrace();
               }
            }
         } catch (Throwable error) {
            Logger.warn(null, "stopWatchDog, get object occur error:" + error);
            error.printStackTrace();
         }
      }

      Logger.tag = "Popi_";
      // debugHost first holds the DEBUG_LOG preference and is reused for the settings flag below.
      debugHost = PrefsRegistry.getPreferences().getBoolean("DEBUG_LOG", false);
      //生产环境控制台不显示debug日志
      if (!debugHost && !ChannelUtil.isTestChannel()) {
         Logger.logLevel = AppInfoUtil.isDebuggable(instance) ? 2 : 4;
         Logger.fileLevel = !AppInfoUtil.isDebuggable(instance) ? 4 : 2;
      } else {
         Logger.logLevel = 2;
         Logger.fileLevel = 2;
      }
      String currentProcessName = AppInfoUtil.getProcessName(instance);
      Logger.info(null, new StringBuilder().append("################ Popi Launch : ").append(currentProcessName).toString());
      // The test host is honoured only on a test channel. A leftover debug_host flag on any other
      // channel closes every activity, clears the signed-in user, resets the flag and forces
      // production mode. When the flag is false, ApiConfig is left untouched.
      debugHost = PrefsRegistry.getSettings().getBoolean("debug_host", false);
      Logger.debug(null, new StringBuilder().append("debugHost=").append(debugHost && ChannelUtil.isTestChannel()).toString());
      if (debugHost && ChannelUtil.isTestChannel()) {
         ApiConfig.setTestMode(true);
      } else if (debugHost) {
         AppManager.finishAllActivities();
         AccountManager.instance.clearUserInfo();
         PrefsRegistry.getSettings().putBoolean("debug_host", false);
         ApiConfig.setTestMode(false);
      }
   }

   @Override
   public void onUserInfoBound(UserInfo userInfo) {
      Logger.debug(null, "IMManager : onLogin=" + userInfo);
      Context context = PopiApplication.instance;
      // 上报推送 token
      PushManager2.PushCallback tokenCallback = new PushManager2.PushCallback() {
         // When XG already holds a vendor token, all three statics are refreshed and xinge token,
         // platform "1", vendor token and vendor platform are uploaded. Otherwise an upload
         // happens only while no token is cached yet; the vendor fields are added only when
         // lastStatus is 0 or more. Trace: a first callback with no vendor token sends only
         // xingeToken and platform; a second such callback sends nothing. The response is ignored.
         public void onToken(String token) {
            String otherPushToken = XGPushConfig.getOtherPushToken(PopiApplication.this.getApplicationContext());
            if (!TextUtils.isEmpty(otherPushToken)) {
               int platform = PushVendor.getPlatform();
               DeviceTokenApi.cachedToken = token;
               DeviceTokenApi.lastStatus = platform;
               DeviceTokenApi.deviceToken = otherPushToken;
               BaseRequest request = new DeviceTokenApi();
               request.params.put("xingeToken", token);
               request.params.put("platform", "1");
               request.params.put("firmToken", otherPushToken);
               String platformStr = String.valueOf(platform);
               request.params.put("firmPlatform", platformStr);
               request.execute((BaseRequest.HttpResponseCallback) null);
            } else if (TextUtils.isEmpty(DeviceTokenApi.cachedToken)) {
               DeviceTokenApi.cachedToken = token;
               BaseRequest request = new DeviceTokenApi();
               request.params.put("xingeToken", token);
               request.params.put("platform", "1");
               if (DeviceTokenApi.lastStatus >= 0) {
                  String vendorToken = DeviceTokenApi.deviceToken;
                  request.params.put("firmToken", vendorToken);
                  String platformStr = String.valueOf(DeviceTokenApi.lastStatus);
                  request.params.put("firmPlatform", platformStr);
               }
               request.execute((BaseRequest.HttpResponseCallback) null);
            }
         }
      };
      // The registered flag keeps channel creation and XG registration to one run per process;
      // later binds skip straight to the IM login below.
      if (!PushManager2.registered) {
         PushManager2.registered = true;
         PushManager2.callback = tokenCallback;
         // Notification channels exist only from API 26. Three groups and five channels are
         // created at importance 4, IMPORTANCE_HIGH, with lights on and vibration off. Each
         // channel is registered with both NotificationManager and XGPushManager under the same
         // id.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
               notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("System",
                     "\u7cfb\u7edf\u901a\u77e5\u7ec4"));
               notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("Question",
                     "\u95ee\u9898\u901a\u77e5\u7ec4"));
               notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("User",
                     "\u7528\u6237\u901a\u77e5\u7ec4"));
               NotificationChannel systemChannel = new NotificationChannel("1101", "\u7cfb\u7edf\u901a\u77e5", 4);
               systemChannel.setImportance(4);
               systemChannel.setGroup("System");
               systemChannel.enableLights(true);
               systemChannel.enableVibration(false);
               notificationManager.createNotificationChannel(systemChannel);
               XGPushManager.createNotificationChannel(context, "1101", "\u7cfb\u7edf\u901a\u77e5", true, false, true,
                     null);
               NotificationChannel questionChannel = new NotificationChannel("1301", "\u63d0\u95ee\u901a\u77e5", 4);
               questionChannel.setImportance(4);
               questionChannel.setGroup("Question");
               questionChannel.enableLights(true);
               questionChannel.enableVibration(false);
               notificationManager.createNotificationChannel(questionChannel);
               XGPushManager.createNotificationChannel(context, "1301", "\u63d0\u95ee\u901a\u77e5", true, false, true,
                     null);
               NotificationChannel answerChannel = new NotificationChannel("1302", "\u56de\u7b54\u901a\u77e5", 4);
               answerChannel.setImportance(4);
               answerChannel.setGroup("Question");
               answerChannel.enableLights(true);
               answerChannel.enableVibration(false);
               notificationManager.createNotificationChannel(answerChannel);
               XGPushManager.createNotificationChannel(context, "1302", "\u56de\u7b54\u901a\u77e5", true, false, true,
                     null);
               NotificationChannel praiseChannel = new NotificationChannel("1303", "\u70b9\u8d5e\u901a\u77e5", 4);
               praiseChannel.setImportance(4);
               praiseChannel.setGroup("Question");
               praiseChannel.enableLights(true);
               praiseChannel.enableVibration(false);
               notificationManager.createNotificationChannel(praiseChannel);
               XGPushManager.createNotificationChannel(context, "1303", "\u70b9\u8d5e\u901a\u77e5", true, false, true,
                     null);
               NotificationChannel fansChannel = new NotificationChannel("1201", "\u65b0\u7c89\u4e1d\u901a\u77e5", 4);
               fansChannel.setImportance(4);
               fansChannel.setGroup("User");
               fansChannel.enableLights(true);
               fansChannel.enableVibration(false);
               notificationManager.createNotificationChannel(fansChannel);
               XGPushManager.createNotificationChannel(context, "1201", "\u65b0\u7c89\u4e1d\u901a\u77e5", true, false,
                     true, null);
            }
         }
         // Every XGPushConfig value is set before registerPush, so registration starts with these
         // keys and with vendor push and pull-up enabled. RegisterCallback gets the result.
         XGPushConfig.setAccessId(context, 0L);
         XGPushConfig.setAccessKey(context, "YOUR_XG_ACCESS_KEY");
         XGPushConfig.enableDebug(context, false);
         XGPushConfig.setHuaweiDebug(false);
         XGPushConfig.enableOppoNotification(context, true);
         XGPushConfig.setMiPushAppId(context, "YOUR_MIPUSH_APP_ID");
         XGPushConfig.setMiPushAppKey(context, "YOUR_MIPUSH_APP_KEY");
         XGPushConfig.setMzPushAppId(context, "YOUR_MEIZU_APP_ID");
         XGPushConfig.setMzPushAppKey(context, "YOUR_MEIZU_APP_KEY");
         XGPushConfig.setOppoPushAppId(context, "YOUR_OPPO_PUSH_KEY");
         XGPushConfig.setOppoPushAppKey(context, "YOUR_OPPO_PUSH_SECRET");
         XGPushConfig.enableOtherPush(context, true);
         XGPushConfig.enablePullUpOtherApp(context, true);
         XGPushManager.registerPush(context, new RegisterCallback(context));
      }
      // 登录并更新IM用户的资料
      final UserInfo info = userInfo;
      IMManager imManager = IMManager.getInstance();
      // The converted info's title is passed as the IM login identifier. FriendListCallback gets
      // the listener and the converted info for what follows the login.
      MessageInfo messageInfo = userInfo.convertIMUserInfo();
      ResultCallback listener = new ResultCallback() {
         @Override
         public void onError(final int i, final String s) {
            Logger.error(null, "IMManager : code=" + i + "; desc=" + s);
         }

         @Override
         public void onSuccess() {
            Logger.debug(null, new StringBuilder().append("IMManager : onLogin=").append(info.userId).toString());
         }
      };
      TIMManager.getInstance().autoLogin(messageInfo.title, new FriendListCallback(imManager, listener, messageInfo));
      IMManager.getInstance().connectionHost = new IMManager.ConnectionHost() {};
      // The alias is the user id. The tags let pushes target this app's messages, its version code
      // and the Android release, for example a version code of 57 becomes the tag "57".
      PushManager2.bindAlias(this, userInfo.getUserId());
      HashSet tagSet = new HashSet();
      tagSet.add("PopiMessage");
      tagSet.add(String.valueOf(AppInfoUtil.getVersionCode(this)));
      tagSet.add(Build.VERSION.RELEASE);
      XGPushManager.addTags(this, "0", tagSet);
      // The same user id is given to the app's CrashReporter and to Bugly, so crashes from both
      // are attributed to this user.
      CrashReporter.userId = userInfo.userId;
      CrashReport.setUserId(userInfo.userId);
      // 更新未读消息标记
      UnreadTagManager.getInstance().refresh();
      // 登录，重新上报
      String accountStr = userInfo.userId;
      // The login time is reported in whole seconds, for example 1700000000123 ms divided by 1000
      // gives 1700000000.
      StatMultiAccount multiAccount = new StatMultiAccount(StatMultiAccount.AccountType.UNDEFINED, accountStr);
      multiAccount.setLastTimeSec(System.currentTimeMillis() / 1000L);
      StatService.reportMultiAccount(this, multiAccount);

      // The key is per user, "remark_update_time+" plus the user id. A user with no stored time
      // gets 0, which is passed as is to UserRemarkListRequest.
      long lastUpdateTime = PrefsRegistry
            .getPreferences()
            .getLong(new StringBuilder()
                  .append("remark_update_time+")
                  .append(AccountManager.instance.getUserId())
                  .toString(), 0L);

      UserRemarkListRequest request = new UserRemarkListRequest(lastUpdateTime);

      request.send(new RemarkListCallback());
   }

   @Override
   public void onLogout() {
      IMManager imManager = IMManager.getInstance();
      imManager.logout(new ResultCallback() {
         @Override
         public void onError(final int i, final String s) {
            Logger.error(null, "IMManager : i" + i + "; s=" + s);
         }

         @Override
         public void onSuccess() {
            Logger.error(null, "IMManager : onLogout");
         }
      });
      PushManager2.bindAlias(this, "");
      UnreadTagManager.getInstance().clear();
   }

   @Override
   public void onCreate() {
      super.onCreate();
      //功能是监听深度链接
      Router.register("popi://profile", DeepLinkRouter.profileRoute);
      Router.register("popi://dynamicDetail?", DeepLinkRouter.topicRoute);
      Router.register("popi://question?", DeepLinkRouter.questionRoute);
      Router.register("popi://answer?", DeepLinkRouter.questionAltRoute);
      Router.register("popi://newPraise", DeepLinkRouter.praiseRoute);
      Router.register("popi://newFans", DeepLinkRouter.fansRoute);
      Router.register("popi://homepage", DeepLinkRouter.homeRoute);
      Router.register("popi://imagePage", DeepLinkRouter.imageRoute);
      Router.register("popi://newMessage", DeepLinkRouter.chatRoute);
      Router.register("popi://message", DeepLinkRouter.messageRoute);
      Router.register("popi://messageCenter", DeepLinkRouter.messageRoute);
      Router.register("popi://webview", DeepLinkRouter.webRoute);
      Router.register("popi://questionComment", DeepLinkRouter.questionDetailRoute);
      Router.register("popi://comment?", DeepLinkRouter.questionDetailRoute);
      Router.register("popi://dynamicComment?", DeepLinkRouter.topicCommentRoute);
      Router.register("popi://report", DeepLinkRouter.reportRoute);
      Router.register("popi://userSetting", DeepLinkRouter.otherProfileRoute);
      Router.register("popi://userList", DeepLinkRouter.recommendRoute);
      Router.register("popi://dynamic?", DeepLinkRouter.topicRoute);
      Router.register("popi://share?", DeepLinkRouter.shareRoute);
      Router.register("popi://dynamicTag?", DeepLinkRouter.tagRoute);
      PushManager2.listener = new DefaultCallback();

      // Full initialisation runs only in the process whose name equals the package name; every
      // other process takes the short branch at the end.
      if (TextUtils.equals("cn.garbevan.smartask", AppInfoUtil.getProcessName(PopiApplication.instance))) {
         // Release builds on non-test channels report crashes under one Bugly app id; debuggable
         // builds or test channels use the debug id.
         if (!AppInfoUtil.isDebuggable(instance) && !ChannelUtil.isTestChannel()) {
            // 缺陷管理
            CrashReporter.init(PopiApplication.instance, "YOUR_BUGLY_APP_ID", false);
         } else {
            CrashReporter.init(PopiApplication.instance, "YOUR_BUGLY_DEBUG_APP_ID", false);
         }
         // Dark mode comes from settings, with 0 when the user never chose one.
         AppUtils.setDarkMode(PrefsRegistry.getSettings().getInt("setting_dark_mode", 0));
         AppManager.init();
         IMManager imManager = IMManager.getInstance();
         Context context = PopiApplication.instance;

         //初始化TUIKit部分
         if (SessionWrapper.isMainProcess(context)) {
            TIMSdkConfig sdkConfig = (new TIMSdkConfig(0)).enableLogPrint(false).setLogLevel(5)
                  .setLogPath(FileUtils.getCacheDir(context).getAbsolutePath() + "/justfortest/");
            TIMManager.getInstance().init(context, sdkConfig);
            TIMManager.getInstance().addMessageListener(new MessageDispatcher(imManager));
         }

         GeneralConfig imConfig = new GeneralConfig();
         imConfig.setShowRead(true);
         imConfig.setAppCacheDir(AppContext.get().getFilesDir().getPath());
         TUIKit.getConfigs().setGeneralConfig(imConfig);
         TUIKit.init(context, 0, TUIKit.getConfigs());
         // Exactly one vendor push SDK is registered, checked in the order Xiaomi, Huawei, Meizu,
         // vivo, OPPO, and the first match wins. Devices of other brands register none here.
         if (IMFunc.isBrandXiaoMi()) {
            // 小米离线推送
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_SECRET");
         } else if (IMFunc.isBrandHuawei()) {
            HMSAgent.init((Application) context.getApplicationContext());
         } else if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
         } else if (IMFunc.isBrandVivo()) {
            PushClient.getInstance(context).initialize();
         } else if (IMFunc.isBrandOppo()) {
            com.heytap.mcssdk.PushManager.getInstance().register(context, "YOUR_OPPO_APP_ID", "YOUR_OPPO_PUSH_KEY", null, new PushTokenListener(imManager));
         }
         ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new IMManager.AppLifecycleTracker());
         ChatManager.getInstance().chatListener = new ConversationListener(imManager);
         Application app = PopiApplication.instance;
         AppUtils.appContext = app.getApplicationContext();
         // Statistics: automatic activity tracking is turned off, then lifecycle callbacks are
         // registered by hand, and the stats Java and native crash handlers are disabled. Any
         // exception is printed so startup continues.
         try {
            StatConfig.setAntoActivityLifecycleStat(false);
            StatCrashReporter.getStatCrashReporter(app).setJavaCrashHandlerStatus(false);
            StatCrashReporter.getStatCrashReporter(app).setJniNativeCrashStatus(false);
            StatService.registerActivityLifecycleCallbacks(app);
            StatConfig.setDebugEnable(false);
         } catch (Exception e) {
            e.printStackTrace();
         }

         StatConfig.setInstallChannel(ChannelUtil.getChannel(PopiApplication.instance));
         BaseWebView.initCacheInterceptor(PopiApplication.instance);
         // 监听用户登录
         AccountManager.instance.listeners.add(this);
         AccountManager.instance.restoreUserInfo();
         ActivityCallbackRegistry.LOCK.register(new ActivityTracker());
         int versionCode = AppInfoUtil.getVersionCode(PopiApplication.instance);
         // The stored version defaults to 1. Trace: stored 120 and current 121 enables DebugFlags
         // and stores 121; an equal or lower code leaves both unchanged.
         if (versionCode > PrefsRegistry.getPreferences().getInt("app_version", 1)) {
            DebugFlags.enabled = true;
            PrefsRegistry.getPreferences().putInt("app_version", versionCode);
         }
         //初始化获取开关
         SystemConfig.loadConfig();
         // Posted rather than called, so the diagnostics report runs after onCreate returns.
         Threads.runOnMain(new Runnable() {
            @Override
            public void run() {
               PopiApplication.writeDiagnostics(PopiApplication.this);
            }
         });
      } else {
         // Secondary processes only restore the account and bind the push alias to its user id,
         // with no IM or push SDK setup.
         AccountManager.instance.restoreUserInfo();
         PushManager2.bindAlias(PopiApplication.instance, AccountManager.instance.getUserId());
      }
   }

   @Override
   public void onLogin(UserInfo userInfo) {
      // 更新用户资料
      IMManager imManager = IMManager.getInstance();
      imManager.updateSelfProfile(userInfo.convertIMUserInfo());

      // 清空本地数据
      Logger.debug(null, "rootDir=" + MMKV.initialize(AppContext.get()) + "; name=popi_data");
      MMKV.setLogLevel(MMKV.logLevel2Int(MMKVLogLevel.LevelError));
      if (MMKV.rootDir == null) {
         throw new IllegalStateException("You should Call MMKV.initialize() first.");
      }
      long handle = MMKV.getMMKVWithID("popi_data", 1, null, null);
      new MMKV(handle).clearAll();
   }
}
