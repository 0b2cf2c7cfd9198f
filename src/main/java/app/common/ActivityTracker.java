package app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;

import app.account.AccountManager;
import app.audio.AudioPlayer;
import app.badge.BadgeHelper;
import app.common2.AppContext;
import app.common2.LifecycleCallbacks;
import app.common2.Logger;
import app.im.IMManager;
import app.imageloader.ImageLoader;
import app.support.ChannelUtil;
import app.text.StringHelper;
import app.unread.UnreadTagManager;

import cn.garbevan.im.chat.ChatActivity;
import cn.garbevan.smartask.HomePageActivity;

import common.util.AppUtils;

public final class ActivityTracker extends LifecycleCallbacks {
    @Override
    public void onActivityPaused(Activity activity) {
        AudioPlayer player = AudioPlayer.current;
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        if (activity instanceof ChatActivity) {
            UnreadTagManager unreadTagManager = UnreadTagManager.getInstance();
            unreadTagManager.setCount("message", IMManager.getUnreadCount() + unreadTagManager.getCount("message_center"));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof HomePageActivity) {
            int count = UnreadTagManager.getInstance().getCount("message");
            Logger.log((String) null, "unreadCount=" + count);
            BadgeHelper.setBadgeCount(AppContext.getContext(), count);
            if (AccountManager.instance.isLoggedIn()) {
                UnreadTagManager.getInstance().refresh();
            }
            // Memory statistics are only logged on test channels
            if (ChannelUtil.isTestChannel()) {
                String memoryReport;
                ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService("activity");
                if (activityManager != null) {
                    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                    try {
                        activityManager.getMemoryInfo(outInfo);
                    } catch (Throwable ignored) {
                    }
                    long totalMem = outInfo.totalMem;
                    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(memoryInfo);
                    int graphicsMem = 0;
                    try {
                        graphicsMem = ((Integer) AppUtils.invokeMethod(memoryInfo.getClass(), memoryInfo, "getSummaryGraphics", new Object[0])).intValue();
                    } catch (Throwable ignored) {
                    }
                    StringBuilder builder = StringHelper.newBuilderOf("availMem:");
                    StringHelper.appendRatio(outInfo.availMem, 1048576.0f, builder, ", totalMem:");
                    StringHelper.appendRatio(totalMem, 1048576.0f, builder, ", lowMem:");
                    builder.append(outInfo.lowMemory);
                    builder.append(", totalUsed:");
                    StringHelper.appendRatio(memoryInfo.getTotalPrivateDirty(), 1024.0f, builder, ", nativeUsed:");
                    StringHelper.appendRatio(memoryInfo.nativePrivateDirty, 1024.0f, builder, ", graphUsed:");
                    builder.append(((float) graphicsMem) / 1024.0f);
                    builder.append(", largeMem:");
                    builder.append(activityManager.getLargeMemoryClass());
                    builder.append(", memory:");
                    builder.append(activityManager.getMemoryClass());
                    builder.append(", maxMemory:");
                    builder.append(((float) Runtime.getRuntime().maxMemory()) / 1048576.0f);
                    builder.append(", totalPss:");
                    StringHelper.appendRatio(memoryInfo.getTotalPss(), 1024.0f, builder, ", nativeSize:");
                    StringHelper.appendRatio(memoryInfo.nativePss, 1024.0f, builder, ", dalvikPss:");
                    StringHelper.appendRatio(memoryInfo.dalvikPss, 1024.0f, builder, ", otherPss:");
                    builder.append(((float) memoryInfo.otherPss) / 1024.0f);
                    memoryReport = builder.toString();
                } else {
                    StringBuilder fallbackBuilder = StringHelper.newBuilderOf("freeMemory:");
                    fallbackBuilder.append(((float) Runtime.getRuntime().freeMemory()) / 1048576.0f);
                    fallbackBuilder.append(", maxMemory:");
                    fallbackBuilder.append(((float) Runtime.getRuntime().maxMemory()) / 1048576.0f);
                    fallbackBuilder.append(", totalMemory:");
                    fallbackBuilder.append(((float) Runtime.getRuntime().totalMemory()) / 1048576.0f);
                    memoryReport = fallbackBuilder.toString();
                }
                Logger.log((String) null, memoryReport);
            }
        } else if (activity instanceof ChatActivity && AccountManager.instance.userInfo != null) {
            IMManager.getInstance().autoLogin2(AccountManager.instance.userInfo.convertIMUserInfo());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AudioPlayer player = AudioPlayer.current;
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        ImageLoader.trimMemory(AppContext.getContext(), level);
    }

    @Override
    public void onAppExit() {
    }
}
