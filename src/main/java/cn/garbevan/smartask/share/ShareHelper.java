/*
 * Sends share requests either through the WeChat, QQ and Weibo SDKs or through Android ACTION_SEND
 * intents, which are aimed at one package and activity or left to the system chooser. share()
 * dispatches on a SHARE_MEDIA_* code and reads a ShareParams, and it also writes scene, title and
 * thumbData back into it. shareWithOption and shareTopic first show a ShareOptionDialog and act on
 * the index the user picks. shareTopic also screenshots a view and passes the file path to the
 * per-platform image helpers. The public shareImageTo* and shareTextTo* helpers check that the
 * target package is installed, show a toast and return if it is not, and otherwise build the
 * intent through the private shareImage or shareText.
 */
package cn.garbevan.smartask.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.UriUtil;
import com.zalrimex.utils.ViewUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.common2.DeviceUtils;
import app.common2.FileUtils;
import common.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    /**
     * Platform codes that share() receives and shareTopic compares with the dialog index. share()
     * acts only on WEIXIN, TIMELINE, QQ, WEIBO and SYSTEM, so QZONE, TIKTOK or any other value
     * does nothing there.
     */
    public static final int SHARE_MEDIA_WEIXIN = 1;    // 微信好友分享
    public static final int SHARE_MEDIA_TIMELINE = 2;  // 微信朋友圈分享
    public static final int SHARE_MEDIA_WEIBO = 3;     // 微博分享
    public static final int SHARE_MEDIA_QZONE = 4;     // QQ空间分享
    public static final int SHARE_MEDIA_QQ = 5;        // QQ好友分享
    public static final int SHARE_MEDIA_TIKTOK = 6;    // TIKTOK分享
    public static final int SHARE_MEDIA_SYSTEM = 99;   // 调起系统分享


    public interface OnShareResultCallback {
        public void onShareResult(int shareMedia, String msg);
    }

    /**
     * 分享链接
     *
     * @param context     上下文
     * @param platform    分享平台
     * @param url         网页链接
     * @param title       分享标题
     * @param content     分享内容
     * @param imageBitmap 分享缩略图
     */
    public static void shareUrl(final Context context, int platform, String url, String title, String content, Bitmap imageBitmap) {

        // The picture goes into thumbData, not bitmap. For WeChat, a non-empty url therefore
        // produces a webpage card whose thumbnail is compressed toward 32 KB, not an image share.
        ShareParams params = new ShareParams();
        params.targetUrl = url;
        params.title = title;
        params.description = content;
        params.thumbData = imageBitmap;

        // No result callback is passed, so the caller gets no result object back from this path.
        share(context, platform, params, null);
    }

    public static void shareWithOption(final Context context, final ShareParams shareParams, final OnShareResultCallback shareResultCallback) {

        // Nothing is shared until an option is picked. The index is then passed straight to
        // share() as the platform code, so the dialog's indices must equal the SHARE_MEDIA_*
        // values.
        ShareOptionDialog dialog = new ShareOptionDialog();
        dialog.listener = new ShareOptionDialog.OptionSelectedListener() {
            @Override
            public void onOptionSelected(int index) {
                share(context, index, shareParams, shareResultCallback);
            }
        };
        // The captured shareParams is the caller's own object, so the fields share() writes into
        // it (scene, and the Weibo title) stay changed after the share.
        dialog.attachContext(context);
    }

    /**
     * @param context          上下文
     * @param shareMedia       分享平台，取值为 SHARE_MEDIA_* 常量
     * @param shareParams      分享参数
     * @param shareResultCallback 分享结果回调
     */
    public static void share(final Context context, int shareMedia, ShareParams shareParams, final OnShareResultCallback shareResultCallback) {
        // The two WeChat branches differ only in scene, which has to be written before
        // doWechatShare copies it into the request.
        if (shareMedia == SHARE_MEDIA_WEIXIN) {
            shareParams.scene = SendMessageToWX.Req.WXSceneSession;
            doWechatShare(context, shareParams);
        } else if (shareMedia == SHARE_MEDIA_TIMELINE) {
            shareParams.scene = SendMessageToWX.Req.WXSceneTimeline;
            doWechatShare(context, shareParams);
        } else if (shareMedia == SHARE_MEDIA_QQ) {
            // context is cast to Activity, so a non-Activity context on the QQ path throws
            // ClassCastException.
            doQQShare((Activity) context, shareParams);
        } else if (shareMedia == SHARE_MEDIA_WEIBO) {
            doWeiboShare(context, shareParams);
        } else if (shareMedia == SHARE_MEDIA_SYSTEM) {
            // Empty package and class strings leave the intent untargeted, so the system chooser
            // lists every text receiver; only otherContent is sent.
            shareText(context, shareParams.otherContent, "", "");
        }
    }

    /**
     * Builds one WeiboMultiMessage from whichever of title text, single bitmap, image list and
     * video are set. Each part is attached on its own, so several can travel in one message. It
     * then registers a fresh API instance and sends.
     */
    private static void doWeiboShare(final Context context, final ShareParams shareParams) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        if (!TextUtils.isEmpty(shareParams.targetUrl)) {
            if (shareParams.title != null && !shareParams.title.contains(shareParams.targetUrl)) {
                shareParams.title = shareParams.title + " 更多内容请查看：" + shareParams.targetUrl;
            }
        }
        // A null or empty title leaves textObject unset, so the message carries no text part at
        // all.
        if (!TextUtils.isEmpty(shareParams.title)) {
            textObject.text = shareParams.title;
            weiboMessage.textObject = textObject;
        }

        if (shareParams.bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(shareParams.bitmap);
            weiboMessage.imageObject = imageObject;
        }

        if (shareParams.imageList != null && shareParams.imageList.size() > 0) {
            MultiImageObject multiImageObject = new MultiImageObject();
            multiImageObject.imageList = shareParams.imageList;
            weiboMessage.multiImageObject = multiImageObject;
        }

        if (shareParams.videoPath != null) {
            VideoSourceObject videoObject = new VideoSourceObject();
            videoObject.videoPath = shareParams.videoPath;
            weiboMessage.videoSourceObject = videoObject;
        }

        // A new AuthInfo and API instance are made on every share. The arguments after the app key
        // are the redirect URL and the comma-separated scope list.
        AuthInfo authInfo = new AuthInfo(context,
                "YOUR_WEIBO_APP_KEY", "http://official.app.example",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write," +
                        "statuses_to_me_read,follow_app_official_microblog," +
                        "invitation_write");

        IWBAPI mWeiBoAPI = WBAPIFactory.createWBAPI(context);
        mWeiBoAPI.registerApp(context, authInfo);
        mWeiBoAPI.shareMessage(weiboMessage, true);
    }

    /**
     * Only targetUrl, title, description and imageUrl reach QQ. bitmap, imageList, videoPath and
     * otherContent are not read on this path.
     */
    private static void doQQShare(Activity context, ShareParams shareParams) {
        Bundle params = new Bundle();
        params.putString("targetUrl", shareParams.targetUrl);
        params.putString("title", shareParams.title);
        params.putString("summary", shareParams.description);
        params.putString("imageUrl", shareParams.imageUrl);
        params.putString("appName", "DemoApp");

        // The Tencent instance is created from the application context, while shareToQQ itself
        // needs the Activity passed in.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        mTencent.shareToQQ(context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Picks the message type from shareParams: a non-empty targetUrl wins and sends a webpage
     * card; otherwise a non-null bitmap sends an image. scene must already have been set by
     * share().
     */
    private static void doWechatShare(Context context, ShareParams shareParams) {
        WXMediaMessage msg = null;
        if (!TextUtils.isEmpty(shareParams.targetUrl)) {
            // 分享网页
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.targetUrl;
            msg = new WXMediaMessage(webpage);
            msg.title = shareParams.title;

            msg.description = shareParams.description;
            // thumbData may be null here; bmpToByteArray then returns an empty array instead of
            // failing.
            msg.thumbData = bmpToByteArray(shareParams.thumbData, 32);
        } else if (shareParams.bitmap != null) {
            // 分享图片
            WXImageObject imgObj = new WXImageObject(shareParams.bitmap);
            msg = new WXMediaMessage(imgObj);

            // With no thumbnail supplied, one is made by scaling the bitmap to a 30dp square,
            // ignoring aspect ratio, and it is stored back into shareParams.
            if (shareParams.thumbData == null) {
                int size = DeviceUtils.dpToPx(30);
                shareParams.thumbData = Bitmap.createScaledBitmap(shareParams.bitmap, size, size, true);
            }
            msg.thumbData = bmpToByteArray(shareParams.thumbData, 32); // 缩略图 限制32kb
        }
        // 以当前时间作为唯一标识
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Two requests built in the same millisecond get the same transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareParams.scene;// 表示分享的类型是朋友圈还是微信好友
        // The false argument turns off the SDK's app signature check for this API object.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.sendReq(req);
    }


    /**
     * 将Bitmap压缩成指定大小的byte[]数组，用于分享缩略图
     *
     * @param image 待压缩的图片
     * @param maxKb 缩略图大小上限(KB)
     * @return 压缩后的数据，图片为空时返回空数组
     */
    private static byte[] bmpToByteArray(Bitmap image, int maxKb) {
        // A null image yields an empty array, so callers can pass a missing thumbnail without
        // checking for null first.
        if (image == null) {
            return new byte[0];
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int options = 100;
        // The first try is lossless PNG, where the quality value has no effect. Only if its size
        // exceeds maxKb*1024 bytes does the loop switch to JPEG.
        image.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With maxKb 32 the limit is 32768 bytes. The loop tries JPEG quality 100, 90 and so on
        // down to 20, each time recompressing the original bitmap. When options reaches 10 it
        // stops without trying 10, so the result can still be over the limit.
        while (output.toByteArray().length > maxKb * 1024) {
            if (options == 10) {
                break;
            }
            // Without the reset, each compress would append to the earlier bytes and the size
            // checked would only grow.
            output.reset(); // 清空输出流
            image.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }

        byte[] byteArray = output.toByteArray();
        try {
            // byteArray is already a separate copy, so closing the stream cannot affect the
            // returned data.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }


    /**
     * 截取视图并选择平台分享截图
     *
     * @param rootLy 要截取的视图
     */
    public static void shareTopic(final View rootLy) {
        final Context context = rootLy.getContext();
        ShareOptionDialog dialog = new ShareOptionDialog();
        dialog.listener = new ShareOptionDialog.OptionSelectedListener() {
            @Override
            public void onOptionSelected(final int which) {
                // The screenshot is taken only after a platform is picked; every branch passes its file
                // path. The timeline branch also copies it into the gallery, whose content Uri is unused.
                ViewUtil.viewShot(rootLy, new ViewUtil.ShotCallback() {
                    @Override
                    public void onShotComplete(Bitmap bitmap, String path) {
                        // which is compared with the SHARE_MEDIA_* codes. For TIKTOK, SYSTEM or
                        // any other index the screenshot is taken but nothing is shared.
                        if (which == SHARE_MEDIA_WEIXIN) {
                            shareImageToWeChat(context, path);
                        } else if (which == SHARE_MEDIA_TIMELINE) {
                            ArrayList<Uri> uris = new ArrayList<>();
                            Uri uri = UriUtil.getImageContentUri(context, path);
                            uris.add(uri);
                            // The timeline share goes through AppUtils with the file path and the
                            // WeChat timeline activity, without the install check that
                            // shareImageToTimeLine performs.
                            AppUtils.shareImages(context, path, "popoiiiii", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        } else if (which == SHARE_MEDIA_QQ) {
                            shareImageToQQ(context, path);
                        } else if (which == SHARE_MEDIA_QZONE) {
                            shareImageToQZone(context, path);
                        } else if (which == SHARE_MEDIA_WEIBO) {
                            shareImageToWeibo(context, path);
                        }
                    }
                });
            }
        };
        dialog.attachContext(context);
    }

    private static void shareWechat(View view) {
        final Context context = view.getContext();
        // Screenshots the view, then hands the file path to the WeChat timeline activity through
        // AppUtils; the content Uri is only logged.
        ViewUtil.viewShot(view, new ViewUtil.ShotCallback() {
            @Override
            public void onShotComplete(Bitmap bitmap, String imagePath) {
                ArrayList<Uri> imageUris = new ArrayList<>();
                Uri uri = UriUtil.getImageContentUri(context, imagePath);
                LogUtil.w("uri=" + uri);
                imageUris.add(uri);
                AppUtils.shareImages(context, imagePath, "popoiiiii", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            }
        });
    }


    /**
     * 分享文本
     */
    public static void shareText(Context context, String text) {
        // Null or empty text returns silently, with no toast, unlike the image helpers.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "分享APP"));
    }

    public static void shareFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(url));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享图片到系统
     */
    public static void shareImage(Context context, String url) {
        // Passing no package or activity gives an untargeted system chooser; the list overload
        // below does the same for several files.
        shareImage(context, url, null, null, null);
    }

    public static void shareImage(Context context, List<String> urls) {
        shareImage(context, null, urls, null, null);
    }

    /**
     * 分享图片到微信
     */
    public static void shareImageToWeChat(Context context, String url) {
        // Each shareImageTo* and shareTextTo* helper follows this pattern: check that the package
        // is installed, toast and return if it is absent, otherwise target a fixed activity inside
        // it.
        if (!isAppInstall(context, "com.tencent.mm")) {
            AppUtils.showToast(context, "您还没有安装微信", 0);
            return;
        }
        shareImage(context, url, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareImageToWeChat(Context context, List<String> urls) {
        if (!isAppInstall(context, "com.tencent.mm")) {
            AppUtils.showToast(context, "您还没有安装微信", 0);
            return;
        }
        shareImage(context, null, urls, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /**
     * 分享图片到朋友圈
     */
    public static void shareImageToTimeLine(Context context, String url) {
        if (!isAppInstall(context, "com.tencent.mm")) {
            AppUtils.showToast(context, "您还没有安装微信", 0);
            return;
        }
        shareImage(context, url, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    public static void shareImageToTimeLine(Context context, List<String> urls) {
        if (!isAppInstall(context, "com.tencent.mm")) {
            AppUtils.showToast(context, "您还没有安装微信", 0);
            return;
        }
        shareImage(context, null, urls, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * 分享图片到QQ
     */
    public static void shareImageToQQ(Context context, String url) {
        if (!isAppInstall(context, "com.tencent.mobileqq")) {
            AppUtils.showToast(context, "您还没有安装QQ", 0);
            return;
        }
        shareImage(context, url, null, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    public static void shareImageToQQ(Context context, List<String> urls) {
        if (!isAppInstall(context, "com.tencent.mobileqq")) {
            AppUtils.showToast(context, "您还没有安装QQ", 0);
            return;
        }
        shareImage(context, null, urls, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * 分享图片到QQ空间
     */
    public static void shareImageToQZone(Context context, String url) {
        if (!isAppInstall(context, "com.qzone")) {
            AppUtils.showToast(context, "您还没有安装QQ空间", 0);
            return;
        }
        shareImage(context, url, null, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    public static void shareImageToQZone(Context context, List<String> urls) {
        if (!isAppInstall(context, "com.qzone")) {
            AppUtils.showToast(context, "您还没有安装QQ空间", 0);
            return;
        }
        shareImage(context, null, urls, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    /**
     * 分享图片到微博
     */
    public static void shareImageToWeibo(Context context, String url) {
        if (!isAppInstall(context, "com.sina.weibo")) {
            AppUtils.showToast(context, "您还没有安装新浪微博", 0);
            return;
        }
        // For this package, shareImage sets only the package, so the activity name given here is
        // not used.
        shareImage(context, url, null, "com.sina.weibo", "com.sina.weibo.EditActivity");
    }

    public static void shareImageToWeibo(Context context, List<String> urls) {
        if (!isAppInstall(context, "com.sina.weibo")) {
            AppUtils.showToast(context, "您还没有安装新浪微博", 0);
            return;
        }
        shareImage(context, null, urls, "com.sina.weibo", "com.sina.weibo.EditActivity");
    }

    /**
     * 判断应用是否已经安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 已安装返回true
     */
    public static boolean isAppInstall(Context context, String pkgName) {
        // Walks every installed package one by one. pkgName must be non-null, because equals is
        // called on it. Returns false when the list is null or nothing matches.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo pi = packages.get(i);
                if (pkgName.equals(pi.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Installs a process-wide StrictMode VM policy built from a fresh builder, replacing any VM
     * policy set before. The public shareText, shareFile and the private shareImage call it before
     * starting their intents.
     */
    private static void checkFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private static void shareImage(Context context, String url, List<String> imageUrls, String pkg, String activityName) {
        // url takes priority: when it is non-null, imageUrls is ignored. Only both being null
        // gives this toast.
        if (url == null && imageUrls == null) {
            AppUtils.showToast(context, "找不到您要分享的图片文件", 0);
            return;
        }
        checkFileUriExposure();
        try {
            if (url != null) {
                if (!FileUtils.isFileExists(url)) {
                    AppUtils.showToast(context, "图片不存在，请检查后重试", 0);
                    return;
                }
                Intent intent = new Intent();
                // A null pkg or activityName leaves the intent untargeted. The Weibo package is
                // matched by package alone; every other pkg is pinned to the named component.
                if (pkg != null && activityName != null) {
                    if (pkg.equals("com.sina.weibo")) {
                        intent.setPackage(pkg);
                    } else {
                        intent.setComponent(new ComponentName(pkg, activityName));
                    }
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(url));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                // Even a targeted intent is wrapped in a chooser.
                context.startActivity(Intent.createChooser(intent, "分享"));
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                // Every path is checked before the intent is built. The first missing file aborts
                // with its 1-based position, so a missing third file gives "第3张图片不存在…". An empty
                // list passes the checks and sends ACTION_SEND_MULTIPLE with no streams.
                for (int i = 0; i < imageUrls.size(); i++) {
                    if (!FileUtils.isFileExists(imageUrls.get(i))) {
                        AppUtils.showToast(context, "第" + (i + 1) + "张图片不存在，请检查后重试", 0);
                        return;
                    }
                    Uri uri = Uri.fromFile(new File(imageUrls.get(i)));
                    uris.add(uri);
                }
                Intent intent = new Intent();
                if (pkg != null && activityName != null) {
                    if (pkg.equals("com.sina.weibo")) {
                        intent.setPackage(pkg);
                    } else {
                        intent.setComponent(new ComponentName(pkg, activityName));
                    }
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);// 设置要分享的内容
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                context.startActivity(Intent.createChooser(intent, "分享"));
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is logged and turned into a
            // toast instead of reaching the caller.
            LogUtil.printStackTrace(e);
            AppUtils.showToast(context, "分享失败，未知错误", 0);
        }
    }

    /**
     * 分享文本到微信
     */
    public static void shareTextToWeChat(Context context, String content) {
        if (!isAppInstall(context, "com.tencent.mm")) {
            AppUtils.showToast(context, "您还没有安装微信", 0);
            return;
        }
        // Text is sent to the same WeChat activity that the image helpers target.
        shareText(context, content, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /**
     * 分享文本到朋友圈
     */
    public static void shareTextToTimeLine(Context context, String content) {
        if (!isAppInstall(context, "com.tencent.mm")) {
            AppUtils.showToast(context, "您还没有安装微信", 0);
            return;
        }
        shareText(context, content, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * 分享文本到QQ
     */
    public static void shareTextToQQ(Context context, String content) {
        if (!isAppInstall(context, "com.tencent.mobileqq")) {
            AppUtils.showToast(context, "您还没有安装QQ", 0);
            return;
        }
        shareText(context, content, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * 分享文本到QQ空间
     */
    public static void shareTextToQZone(Context context, String content) {
        if (!isAppInstall(context, "com.qzone")) {
            AppUtils.showToast(context, "您还没有安装QQ空间", 0);
            return;
        }
        shareText(context, content, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
    }

    /**
     * 分享文本到微博
     */
    public static void shareTextToWeibo(Context context, String content) {
        if (!isAppInstall(context, "com.sina.weibo")) {
            AppUtils.showToast(context, "您还没有安装新浪微博", 0);
            return;
        }
        shareText(context, content, "com.sina.weibo", "com.sina.weibo.EditActivity");
    }

    /**
     * 分享到lofter
     */
    public static void shareTextToLofter(Context context, String content) {
        if (!isAppInstall(context, "com.lofter.android")) {
            AppUtils.showToast(context, "您还没有安装Lofter", 0);
            return;
        }
        shareText(context, content, "com.lofter.android", "com.lofter.android.EditActivity");
    }


    /**
     * Unlike the public shareText, this neither rejects empty text nor calls checkFileUriExposure.
     * An empty pkg or shareClazz leaves the intent untargeted, which share() relies on for
     * SHARE_MEDIA_SYSTEM.
     */
    private static void shareText(Context context, String text, String pkg, String shareClazz) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(shareClazz)) {
            if (pkg.equals("com.sina.weibo")) {
                intent.setPackage(pkg);
            } else {
                intent.setComponent(new ComponentName(pkg, shareClazz));
            }
        }
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Maps a platform code to a statistics label. TIMELINE and every unmatched code, such as
     * SYSTEM or TIKTOK, all give "wechat", so the label cannot tell those cases apart.
     */
    private static String getShareStatType(int platform) {
        if (platform == SHARE_MEDIA_WEIXIN) {
            return "friends";
        } else if (platform == SHARE_MEDIA_TIMELINE) {
            return "wechat";
        } else if (platform == SHARE_MEDIA_WEIBO) {
            return "weibo";
        } else if (platform == SHARE_MEDIA_QZONE) {
            return "qqzone";
        } else if (platform == SHARE_MEDIA_QQ) {
            return "qq";
        }
        return "wechat";
    }
}
