/*
 * Hosts a picking flow with no content of its own. A static start method stores the caller's
 * callback and launches this screen, which asks for storage read permission and opens Matisse.
 * Picked uris become file paths. With a CropOption and exactly one pick, the image goes to UCrop,
 * and the path of the cropped temp file is delivered instead. Results arrive in onActivityResult,
 * which calls the callback, clears the static field and finishes. The crop target path is saved
 * across recreation so a crop result still finds its file.
 */
package com.zalrimex.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.R;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.UriUtil;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import app.common2.DeviceUtils;
import app.common2.FileUtils;
import app.common2.PermissionHelper;
import app.picker.GifSizeFilter;
import common.util.AppUtils;

/**
 * Describe: 图片选择
 */
public class PictureSelectActivity extends BaseActivity {
    private static final String EXTRA_IMAGE_SIZE = "image_size";
    private static final String EXTRA_CROP_OPTION = "CropOption";

    private static final int REQUEST_CODE_CHOOSE = 1000;
    private static final int REQUEST_CODE_CROP = 1001;

    /**
     * Static because the callback is kept outside the Intent. It also serves as the in-flight flag
     * that start checks.
     */
    private static OnSelectedCallback mSelectedCallback;
    /**
     * Null means no cropping. It is read from the Intent in onCreate.
     */
    private CropOption mCropOption = null;
    /**
     * Absolute path of the crop output file. It is set before UCrop starts and kept in
     * onSaveInstanceState.
     */
    private String mCropSavePath;

    /**
     * Single pick, no crop.
     */
    public static void start(Context context, OnSelectedCallback callback) {
        start(context, 1, null, callback);
    }

    public static void start(Context context, CropOption cropOption, OnSelectedCallback callback) {
        start(context, 1, cropOption, callback);
    }

    /**
     * Picks up to maxImage items with no crop. Cropping would need exactly one pick in any case.
     */
    public static void start(Context context, int maxImage, OnSelectedCallback callback) {
        start(context, maxImage, null, callback);
    }

    private static void start(Context context, int maxImage, CropOption cropOption, OnSelectedCallback callback) {
        // A second start while one is pending is dropped silently; the field is cleared in
        // onActivityResult before finish(), or when the screen is left without a result.
        if (mSelectedCallback != null) {
            return;
        }
        mSelectedCallback = callback;
        // The callback stays in the static field; only the count and the Serializable CropOption
        // travel as extras.
        Intent intent = new Intent();
        intent.setClass(context, PictureSelectActivity.class);
        intent.putExtra(EXTRA_IMAGE_SIZE, maxImage);
        intent.putExtra(EXTRA_CROP_OPTION, cropOption);

        MethodCompat.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the extra is missing.
        int maxImage = getIntent().getIntExtra(EXTRA_IMAGE_SIZE, 1);
        mCropOption = (CropOption) getIntent().getSerializableExtra(EXTRA_CROP_OPTION);
        // The assignment inside the test restores the saved path, so the crop branch of
        // onActivityResult can still deliver it.
        if (savedInstanceState != null && (mCropSavePath = savedInstanceState.getString("crop_save_path")) != null) {
            // Recreated while the cropper is in front: its result comes back here, to this path.
            return;
        }

        // Matisse opens only after the read permission is granted.
        PermissionHelper.requestPermissions(
                this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionRequest() {
                    @Override
                    public void onPermissionGranted() {
                        // The GIF filter gets 320, 320 and 5 * 1024 * 1024 = 5,242,880. The grid
                        // cell is 120dp converted to pixels, and thumbnails render at 0.85 of the
                        // cell size.
                        Matisse.from(PictureSelectActivity.this)
                                .choose(MimeType.ofAll())
                                .countable(true)
                                .maxSelectable(maxImage)
                                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                                .gridExpectedSize(DeviceUtils.dpToPx(120))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .theme(R.style.Matisse_Dracula)
                                .imageEngine(new GlideImageEngine())
                                .forResult(REQUEST_CODE_CHOOSE);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == RESULT_OK && data != null) {
                List<Uri> uriList = Matisse.obtainResult(data);
                List<String> strings = new ArrayList<>(uriList.size());
                for (int i = 0; i < uriList.size(); i++) {
                    strings.add(UriUtil.getRealPathFromUri(getContext(), uriList.get(i)));
                }
                LogUtil.d("Matisse", "selected: " + strings);
                // Cropping applies only to a single pick. With a CropOption and two or more picks,
                // the whole list goes to the callback uncropped.
                if (mCropOption != null && strings.size() == 1) {
                    File tmpDir = FileUtils.getTmpDir(getContext());
                    // The current millisecond time names the output, so crops started in different
                    // milliseconds get distinct files.
                    File tmpFile =new File(tmpDir, System.currentTimeMillis() + ".jpg");
                    mCropSavePath = tmpFile.getAbsolutePath();
                    Uri destinationUri = Uri.fromFile(tmpFile);
                    // Aspect ratio and maximum size both come from outputX and outputY. For
                    // example, the default 360 by 360 gives a 1:1 crop capped at 360 px.
                    // start(this) uses UCrop.REQUEST_CROP, which is the code matched below.
                    UCrop.of(uriList.get(0), destinationUri)
                            .withAspectRatio(mCropOption.outputX, mCropOption.outputY)
                            .withMaxResultSize(mCropOption.outputX, mCropOption.outputY)
                            .start(this);
                    // Returning keeps the screen open and the callback set until the crop result
                    // arrives.
                    return;
                }
                if (mSelectedCallback != null) {
                    mSelectedCallback.onSelected(strings);
                }
            }
            // Also reached on cancel, so a cancelled pick finishes without calling back.
            mSelectedCallback = null;
            finish();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The path chosen before cropping is delivered, not the output uri carried in data.
            if (resultCode == RESULT_OK && data != null) {
                LogUtil.w("mCropSavePath=" + mCropSavePath);
                if (mSelectedCallback != null && !TextUtils.isEmpty(mCropSavePath)) {
                    List<String> strings = new ArrayList<>();
                    strings.add(mCropSavePath);
                    mSelectedCallback.onSelected(strings);
                } else {
                    // A toast is shown when the callback or the saved path is missing.
                    AppUtils.showToast("图片裁剪失败2");
                }
            } else {
                AppUtils.showToast("图片裁剪失败3");
            }
            // Cleared on every crop outcome so that a later start is not blocked.
            mSelectedCallback = null;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no crop has started, and onCreate then runs the normal picker path.
        outState.putString("crop_save_path", mCropSavePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the screen is leaving for good. A configuration change keeps the
        // pending callback for the recreated screen.
        if (isFinishing()) {
            mSelectedCallback = null;
        }
    }

    public interface OnSelectedCallback extends Serializable {
        void onSelected(List<String> pathList);
    }

    /**
     * Serializable so it can ride as an Intent extra. The setters return this for chaining, e.g.
     * CropOption.create().setOutputWidth(200).setOutputHeight(100) yields a 2:1 crop capped at 200
     * by 100.
     */
    public static class CropOption implements Serializable {
        private int outputX = 360;
        private int outputY = 360;
        private int aspectX = 1;
        private int aspectY = 1;
        private boolean circleCrop;

        public static CropOption create() {
            return new CropOption();
        }

        public CropOption setOutputWidth(int width) {
            outputX = width;
            return this;
        }

        public CropOption setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public CropOption setOutputHeight(int height) {
            outputY = height;
            return this;
        }

        public CropOption setOutputAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public CropOption setOutputAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }
    }
}
