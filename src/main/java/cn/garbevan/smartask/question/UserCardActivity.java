/*
 * Shows the signed-in user's card: avatar, nickname, an optional description, and a QR image
 * cached at a per-user path in the app's external pictures directory. The QR image is loaded from
 * that file when it exists, with Glide's memory and disk caches bypassed. When the file is
 * missing, ShareQrRunnable runs on a background thread with an empty path. The reset action
 * deletes the file and runs it again; the edit action picks one circle-cropped image and runs it
 * with that path. Save and share capture the nameCardLayout view into a per-user JPEG.
 */
package cn.garbevan.smartask.question;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.account.AccountManager;
import app.common2.DeviceUtils;
import app.common2.FileUtils;
import app.common2.Logger;
import app.common2.SaveResultCallback;
import app.imageloader.ImageLoader;
import app.question.ui.ShareQrRunnable;
import app.task.Threads;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.tools.pictureselector.ImageSelector;
import com.zalrimex.tools.pictureselector.PictureSelectActivity;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

/**
 * 用户名片
 */
public class UserCardActivity extends BaseActivity {
    public ImageView qrImageView;
    public UserInfo userInfo;
    /**
     * Absolute path of the cached QR file, built once in onCreate.
     */
    public String qrPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_user_card);
        userInfo = AccountManager.instance.userInfo;
        // No signed-in user info closes the screen before any view is set up.
        if (userInfo == null) {
            finish();
            return;
        }
        // For user id 1001 the file name is "1001_qr.jpg".
        String qrFileName = new StringBuilder().append(AccountManager.instance.getUserId()).append("_qr").append(".jpg").toString();
        qrPath = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), qrFileName).getAbsolutePath();
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView avatarView = findViewById(R.id.avatarView);
        userInfo.showHead(avatarView);
        TextView nickNameView = findViewById(R.id.nickNameView);
        nickNameView.setText(userInfo.nickName);
        TextView descriptionView = findViewById(R.id.descriptionView);
        // An empty production value hides the description view.
        if (!TextUtils.isEmpty(userInfo.production)) {
            descriptionView.setText(userInfo.production);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        qrImageView = findViewById(R.id.qrImageView);
        Logger.debug(null, new StringBuilder().append("mUserQRPath=").append(qrPath).toString());
        // Show the cached QR code, otherwise generate it in the background
        if (FileUtils.isFileExists(qrPath)) {
            ImageLoader.ImageRequest imageRequest = ImageLoader.getRequestFactory(qrImageView).load(qrPath);
            // Skipping both caches makes a file rewritten at the same path show its new content
            // instead of a cached bitmap.
            imageRequest.options.skipMemoryCache(true);
            imageRequest.options.diskCacheStrategy(DiskCacheStrategy.NONE);
            imageRequest.into(qrImageView);
        } else {
            Threads.runInBackground(new ShareQrRunnable(UserCardActivity.this, ""));
        }
        setClickListener(R.id.resetUserQrCodeLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old file is deleted first, so the exists check in onCreate won't find it if
                // regeneration fails.
                FileUtils.deleteFile(qrPath);
                Threads.runInBackground(new ShareQrRunnable(UserCardActivity.this, ""));
            }
        });
        setClickListener(R.id.saveNameCardLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCardImage(UserCardActivity.this, new SaveResultCallback() {
                    @Override
                    public void onSaved(boolean saved, String path) {
                        if (saved) {
                            AppUtils.showToast("保存成功");
                        } else {
                            AppUtils.showToast("保存失败");
                        }
                    }
                });
            }
        });
        setClickListener(R.id.shareNameCardLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only after a successful capture; a failed capture ends silently.
                saveCardImage(UserCardActivity.this, new SaveResultCallback() {
                    @Override
                    public void onSaved(boolean saved, String path) {
                        if (saved) {
                            AppUtils.shareImages(UserCardActivity.this.getContext(), path, null, null, null);
                        }
                    }
                });
            }
        });
        setClickListener(R.id.editProfileLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = DeviceUtils.dpToPx(250);
                // Output is half of 250 dp, square and circle-cropped: at density 2 that is 500 px
                // / 2 = 250 × 250.
                ImageSelector.CropOption cropOption = ImageSelector.CropOption.create().setCircleCrop(true).setOutputWidth(size / 2).setOutputHeight(size / 2).setOutputAspectX(1).setOutputAspectY(1);
                // At most one picture can be chosen.
                PictureSelectActivity.start(getContext(), 1, cropOption, new PictureSelectActivity.OnSelectedCallback() {
                    @Override
                    public void onSelected(List<String> fileList) {
                        if (fileList != null && fileList.size() > 0) {
                            String filePath = fileList.get(0);
                            Logger.debug(null, "filePath=" + filePath);
                            loadQrImage(UserCardActivity.this, filePath);
                        } else {
                            AppUtils.showToast("没有选择图片");
                        }
                    }
                });
            }
        });
    }

    public static void start(Context context) {
        AppUtils.startActivity(context, UserCardActivity.class);
    }

    public static void saveCardImage(UserCardActivity activity, SaveResultCallback callback) {
        // Named "<userId>.jpg", which stays apart from the "<userId>_qr.jpg" QR file.
        String cardImageName = new StringBuilder().append(AccountManager.instance.getUserId()).append(".jpg").toString();
        AppUtils.captureView((View) activity.findViewById(R.id.nameCardLayout), cardImageName, callback);
    }

    /**
     * Runs ShareQrRunnable in the background with the picked image path instead of the empty path
     * used elsewhere.
     */
    public static void loadQrImage(UserCardActivity activity, String qrImagePath) {
        Threads.runInBackground(new ShareQrRunnable(activity, qrImagePath));
    }
}
