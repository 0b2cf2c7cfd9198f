/*
 * Share sheet for the user's question-box link. newInstance sets the context and shareState, then
 * shows the dialog. onViewCreated wires six buttons to onClick and picks the title and tips text
 * from shareState. Every link comes from buildShareUrl, which is the web base URL plus the
 * account's sharecode. The buttons copy the link, share it to a platform through shareToPlatform,
 * send it through the system chooser, or open UserCardActivity, and each one logs an OWNURL_SHARE
 * event with its own share_type.
 */
package cn.garbevan.smartask.question.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.question.UserCardActivity;

import common.util.AppUtils;

import app.account.AccountManager;
import app.common.ApiConfig;
import app.share.ShareData;

import app.imageloader.ImageLoader;
import app.base.BaseDialog;
import app.common2.ResourceUtil;

public class QuestionBoxShareDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Values 1 to 4 select a title and tips pair; any other value leaves the layout's own texts in
     * place.
     */
    public int shareState;

    /**
     * mContext is set before showDialog, and the caller receives a dialog that is already
     * displayed.
     */
    public static QuestionBoxShareDialog newInstance(Context context, int shareState) {
        QuestionBoxShareDialog dialog = new QuestionBoxShareDialog();
        dialog.mContext = context;
        dialog.shareState = shareState;
        dialog.showDialog();
        return dialog;
    }

    @Override public int getLayoutResId() {
        return R.layout.layout_question_box_share;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListenerById(R.id.copy_link_btn, this);
        setClickListenerById(R.id.turn_to_weibo_btn, this);
        setClickListenerById(R.id.turn_to_qq_btn, this);
        setClickListenerById(R.id.turn_to_friends_btn, this);
        setClickListenerById(R.id.turn_to_user_card_btn, this);
        setClickListenerById(R.id.turn_to_other_btn, this);

        // Each state overwrites both the title and the tips text: 1 for created, 2 for modified, 3
        // for getting new questions, 4 for re-enabled.
        if (shareState == 1) {
            setTextById(R.id.title_text, "创建成功！");
            setTextById(R.id.tips_text, "您已经拥有了一个属于自己的提问箱了！现在把它分享出去，收取好友的提问吧！");
        } else if (shareState == 2) {
            setTextById(R.id.title_text, "修改成功！");
            setTextById(R.id.tips_text, "修改后原链接已失效，需要重新分享到第三方才能继续获取新的提问了。");
        } else if (shareState == 3) {
            setTextById(R.id.title_text, "获取新提问");
            setTextById(R.id.tips_text, "养成日常分享的好习惯，才能不断获取新提问哦！");
        } else if (shareState == 4) {
            setTextById(R.id.title_text, "启用成功");
            setTextById(R.id.tips_text, "您的提问箱已重新打开，现在可以分享出去获取新的提问了，如果有收到不好的提问，可以第一时间点击禁止提问！");
        }

        // A long press on the title also copies the link, with a different toast and no analytics
        // event.
        findView(R.id.title_text).setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                common.util.AppUtils.copyToClipboard(getShareLink(QuestionBoxShareDialog.this));
                common.util.AppUtils.showToast("复制成功");
                return true;
            }
        });
    }

    /**
     * Dispatches on the view id. Each branch acts first and then logs an event tagged with a
     * share_type string.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_link_btn:
                common.util.AppUtils.copyToClipboard(buildShareUrl());
                common.util.AppUtils.showToast("链接已复制完成");
                common.util.AppUtils.trackCustomEvent("OWNURL_SHARE", "share_type", "copy_link");
                break;
            case R.id.turn_to_weibo_btn:
                // Numeric platform codes are forwarded unchanged to AppUtils.shareToPlatform: 3
                // for this button, 2 for friends and 5 for qq.
                shareToPlatform(3);
                common.util.AppUtils.trackCustomEvent("OWNURL_SHARE", "share_type", "weibo");
                break;
            case R.id.turn_to_friends_btn:
                shareToPlatform(2);
                common.util.AppUtils.trackCustomEvent("OWNURL_SHARE", "share_type", "timeline");
                break;
            case R.id.turn_to_qq_btn:
                shareToPlatform(5);
                common.util.AppUtils.trackCustomEvent("OWNURL_SHARE", "share_type", "qzone");
                break;
            case R.id.turn_to_other_btn:
                Context context = getContext();
                // Sends the text with the link embedded through the system chooser, so any app
                // that accepts text/plain can receive it.
                String share = String.format("Ask me anything!欢迎向我匿名提问：%s\n——来自Popi匿名提问箱", buildShareUrl());
                if (!TextUtils.isEmpty(share)) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, share);
                    intent.setType("text/plain");
                    context.startActivity(Intent.createChooser(intent, "分享APP"));
                }
                common.util.AppUtils.trackCustomEvent("OWNURL_SHARE", "share_type", "other");
                break;
            case R.id.turn_to_user_card_btn:
                // Opens the user card screen without closing this dialog.
                UserCardActivity.start(getContext());
                common.util.AppUtils.trackCustomEvent("OWNURL_SHARE", "share_type", "user_card");
                break;
        }
    }

    /**
     * Fills ShareData with the link in channel, the avatar URL in linkUrl, a fixed title and the
     * message as description. When an avatar exists it is loaded and used as the share image;
     * otherwise the bundled qr_code_256 drawable is decoded and used.
     */
    public final void shareToPlatform(final int platform) {
        final String url = buildShareUrl();
        final String message = String.format("——来自Popi提问箱", AccountManager.instance.getNickName(), url);
        final UserInfo userInfo = AccountManager.instance.userInfo;
        // With no account the avatar is empty, which sends the flow to the no-image branch.
        final String avatar = userInfo == null ? "" : userInfo.avatar;

        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getRequestFactory(getContext()).load(avatar).into(new ImageLoader.ImageCallback() {
                @Override
                public void onLoadStarted(View view, Drawable transformed) {
                    Bitmap qrImage = ResourceUtil.decodeBitmap(R.drawable.qr_code_256);
                    ShareData data = new ShareData();
                    data.linkUrl = avatar;
                    data.channel = url;
                    data.title = "Ask me Anything! 欢迎向我匿名提问";
                    data.description = message;
                    data.qrImage = qrImage;
                    AppUtils.shareToPlatform(getContext(), platform, data, null);
                }

                @Override
                public void onResourceReady(View view, Object resource, int width, int height) {
                    Bitmap bitmap = (Bitmap) resource;
                    ShareData data = new ShareData();
                    data.linkUrl = avatar;
                    data.channel = url;
                    data.title = "Ask me Anything! 欢迎向我匿名提问";
                    data.content = data.description = message;
                    data.qrImage = bitmap;
                    AppUtils.shareToPlatform(getContext(), platform, data, null);
                }
            });
        } else {
            Bitmap qrImage = ResourceUtil.decodeBitmap(R.drawable.qr_code_256);
            ShareData data = new ShareData();
            data.linkUrl = avatar;
            data.channel = url;
            data.title = "Ask me Anything! 欢迎向我匿名提问";
            data.description = message;
            data.qrImage = qrImage;
            AppUtils.shareToPlatform(getContext(), platform, data, null);
        }
    }

    /**
     * With no logged-in account the sharecode part is empty, and the result is ApiConfig.webUrl
     * alone.
     */
    public final String buildShareUrl() {
        UserInfo userInfo = AccountManager.instance.userInfo;
        return ApiConfig.webUrl + (userInfo == null ? "" : userInfo.sharecode);
    }

    /**
     * Static wrapper that the title's long-press listener calls. It returns the same value as
     * buildShareUrl.
     */
    public static String getShareLink(QuestionBoxShareDialog dialog) {
        return dialog.buildShareUrl();
    }
}
