/*
 * Renders an answered question as a shareable long image. A header holds the quoted title, the
 * answer text or a voice marker, and the author's avatar, name and creation date. Below it come up
 * to ten items from qa_list, then a footer with a last-update line and a QR code of the author's
 * share URL. Save and share both capture the whole list into a JPEG through captureView and
 * remember its path in savedImagePath, which later saves and shares reuse. shareToApp sends the
 * image to one of three target apps by type code and shows a toast when that app isn't installed.
 */
package cn.garbevan.smartask.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common2.DeviceUtils;
import app.common2.ResourceUtil;
import app.common2.SaveResultCallback;
import app.imageloader.ImageLoader;
import app.question.ui.ImagePreviewClickListener;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.QAListItem;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.adapter.MultiTypeAdapter;
import com.zalrimex.views.CompatImageView;
import com.zalrimex.views.CompatTextView;
import com.zalrimex.views.LoadingDialog;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import ui.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionSaveActivity extends BaseActivity implements View.OnClickListener {
    public BaseRecyclerView contentList;
    public MultiTypeAdapter<QAListItem> adapter;
    public View headerView;
    public View footerView;
    public Question question;
    public ArrayList<QAListItem> qaList;
    /**
     * Null until the first successful capture. After that, save only shows the success toast and
     * sharing reuses this file.
     */
    public String savedImagePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_question_save);
        question = (Question) getIntent().getSerializableExtra("EXTRA_QUESTION");
        qaList = getIntent().getParcelableArrayListExtra("qa_list");
        if (question == null) {
            finish();
            return;
        }
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentList = findViewById(R.id.contentList);
        contentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // 1 dp dividers between rows.
        contentList.addDivider(DeviceUtils.dpToPx(1), ResourceUtil.parseColor("#F0F0F0"));
        contentList.setAdapter(adapter = new MultiTypeAdapter() {
            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object data, int position) {
                QAListItem item = (QAListItem) data;
                // Type 1 is a title row and type 2 an answer row. Any other type is left unbound.
                switch (item.type) {
                    case 1: {
                        holder.setText2(R.id.title, item.text);
                        return;
                    }
                    case 2: {
                        TextView text = (CompatTextView) holder.findView(R.id.text);
                        VoiceView voiceView = (VoiceView) holder.findView(R.id.voiceView);
                        text.setAutoLinkMask(Linkify.WEB_URLS);
                        text.setText(item.text);
                        text.setTransitionName("question_answer");
                        // The text is still set above, but a voice answer hides it and shows the
                        // voice tip and player instead.
                        if (item.hasVoiceContent()) {
                            text.setVisibility(View.GONE);
                            holder.setVisibility2(R.id.voiceTip, View.VISIBLE);
                            voiceView.setVisibility(View.VISIBLE);
                        } else {
                            text.setVisibility(View.VISIBLE);
                            voiceView.setVisibility(View.GONE);
                            holder.setVisibility2(R.id.voiceTip, View.GONE);
                        }
                        LinearLayout imageList = (LinearLayout) holder.findView(R.id.imageList);
                        if (item.imgList != null && item.imgList.size() > 0) {
                            imageList.setVisibility(View.VISIBLE);
                            // addImages empties the container first, so rebinding a recycled row
                            // does not stack images.
                            addImages(QuestionSaveActivity.this, imageList, item.imgList);
                        } else {
                            imageList.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        });
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.h_popi_question_save, null, false);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.f_popi_save, null, false);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        // At most the first 10 items go into the saved image
        if (qaList != null && qaList.size() > 10) {
            // With 15 items only indices 0 to 9 are shown. subList is a view backed by qaList.
            adapter.setItems(qaList.subList(0, 10), false);
        } else {
            adapter.setItems(qaList, false);
        }
        TextView headerTitleText = headerView.findViewById(R.id.title);
        headerTitleText.setText(new StringBuilder().append("“").append(question.title).append("”").toString());
        TextView textView = headerView.findViewById(R.id.text);
        // Relies on question.answer being non-null, which launch checks before starting this
        // screen.
        textView.setText(question.answer.txt_content);
        if (question.hasVoiceContent()) {
            textView.setVisibility(View.GONE);
            headerView.findViewById(R.id.voiceView).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.voiceTip).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.voiceView).setVisibility(View.GONE);
            headerView.findViewById(R.id.voiceTip).setVisibility(View.GONE);
        }
        ImageView avatarView = headerView.findViewById(R.id.avatarView);
        ImageLoader.load(avatarView, question.userInfo.avatar);
        TextView nickNameView = headerView.findViewById(R.id.nickNameView);
        nickNameView.setText(question.userInfo.nickName);
        TextView lastUpdateTimeView = headerView.findViewById(R.id.lastUpdateTimeView);
        // Timestamps are in seconds. The long multiply avoids int overflow: 1,700,000,000 * 1000
        // is far beyond the int range.
        lastUpdateTimeView.setText(AppUtils.formatDate(question.created_time * 1000L));
        TextView copyRightView = footerView.findViewById(R.id.copyRightText);
        copyRightView.setText(String.format("著作权归作者所有，最后更新时间：%s", AppUtils.formatDate(question.lastUpdateTime * 1000L)));
        ImageView qrImageView = footerView.findViewById(R.id.qrImageView);
        // The QR side is 80 dp. The second size argument is 1% of it and the logo size 15%: at 240
        // px these give 2 and 36 px.
        int qrImageSize = DeviceUtils.dpToPx(80);
        Bitmap logo = ResourceUtil.decodeBitmap(R.drawable.ic_qr_logo);
        Bitmap qrCode = AppUtils.createQrCode(question.userInfo.getShareUrl(), qrImageSize, "Q", (int) (qrImageSize * 0.01), Color.BLACK, Color.WHITE, logo, (int) (qrImageSize * 0.15f), null);
        qrImageView.setImageBitmap(qrCode);
        setClickListener(R.id.saveButton, this);
        setClickListener(R.id.wechatButton, this);
        setClickListener(R.id.qqButton, this);
        setClickListener(R.id.weiboButton, this);
    }

    /**
     * Does nothing for a question without an answer. qa_list is passed as its own parcelable
     * extra.
     */
    public static void launch(Context context, Question question) {
        ArrayList<QAListItem> qaList = question.qaList;
        if (question.answer != null) {
            Intent intent = new Intent();
            intent.setClass(context, QuestionSaveActivity.class);
            intent.putExtra("EXTRA_QUESTION", question);
            intent.putParcelableArrayListExtra("qa_list", qaList);
            AppUtils.startAnimatedActivity(context, intent);
        }
    }

    /**
     * Adds one full-width, wrap-height image per path, with 16 dp left, right and top margins.
     */
    public static void addImages(QuestionSaveActivity activity, LinearLayout parent, List<String> imageList) {
        parent.removeAllViews();
        int imageMargin = DeviceUtils.dpToPx(16);
        for (int i = 0, size = imageList.size(); i < size; i++) {
            String path = imageList.get(i);
            ImageView imageView = new CompatImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.leftMargin = imageMargin;
            lp.rightMargin = imageMargin;
            lp.topMargin = imageMargin;
            parent.addView(imageView, lp);
            // Each click opens a preview of the whole list starting at that image's index i.
            imageView.setOnClickListener(new ImagePreviewClickListener(activity, imageList, i));
            ImageLoader.load(imageView, path);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveButton: {
                // Once a capture has succeeded, save reports success without capturing again.
                if (!TextUtils.isEmpty(savedImagePath)) {
                    AppUtils.showToast("保存成功");
                    return;
                }
                LoadingDialog.show(getContext());
                captureView(contentList, new SaveResultCallback() {
                    @Override
                    public void onSaved(boolean saved, String path) {
                        LoadingDialog.dismissLoading();
                        if (saved) {
                            savedImagePath = path;
                            AppUtils.showToast("保存成功");
                        } else {
                            AppUtils.showToast("保存失败");
                        }
                    }
                });
                break;
            }
            case R.id.weiboButton: {
                // Type codes: 3, 1 and 5 map to the three package checks in shareToApp.
                captureAndShare(3);
                break;
            }
            case R.id.wechatButton: {
                captureAndShare(1);
                break;
            }
            case R.id.qqButton: {
                captureAndShare(5);
                break;
            }
        }
    }

    public final void captureAndShare(final int type) {
        // Reuse the image already captured, otherwise capture it first
        if (!TextUtils.isEmpty(savedImagePath)) {
            shareToApp(type, savedImagePath);
            return;
        } else {
            LoadingDialog.show(getContext());
            // A successful capture is remembered, so the next save or share skips capturing.
            captureView(contentList, new SaveResultCallback() {
                @Override
                public void onSaved(boolean saved, String path) {
                    LoadingDialog.dismissLoading();
                    if (saved) {
                        savedImagePath = path;
                        shareToApp(type, path);
                    } else {
                        AppUtils.showToast("截图失败");
                    }
                }
            });
        }
    }

    public final void captureView(BaseRecyclerView contentList, SaveResultCallback callback) {
        // The timestamp name is only a fallback. With a non-empty questionId the name becomes e.g.
        // "q123.jpg", so repeat captures of one question reuse the same file name.
        String fileName = System.currentTimeMillis() + ".jpg";
        if (!TextUtils.isEmpty(question.questionId)) {
            fileName = new StringBuilder().append(question.questionId).append(".jpg").toString();
        }
        AppUtils.captureView(contentList, fileName, callback);
    }

    /**
     * Each code checks its target package is installed before sharing. An unknown code does
     * nothing.
     */
    public final void shareToApp(int type, String path) {
        if (type == 5) {
            Context context = getContext();
            if (!AppUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
                AppUtils.showToast(context, "您还没有安装QQ", Toast.LENGTH_SHORT);
            } else {
                AppUtils.shareImages(context, path, null, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            }
            return;
        }
        if (type == 1) {
            Context context = getContext();
            if (!AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
                AppUtils.showToast(context, "您还没有安装微信", Toast.LENGTH_SHORT);
            } else {
                AppUtils.shareImages(context, path, null, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }
            return;
        }
        if (type == 3) {
            Context context = getContext();
            if (!AppUtils.isPackageInstalled(context, "com.sina.weibo")) {
                AppUtils.showToast(context, "您还没有安装新浪微博", Toast.LENGTH_SHORT);
            } else {
                AppUtils.shareImages(context, path, null, "com.sina.weibo", "com.sina.weibo.EditActivity");
            }
            return;
        }
    }
}
