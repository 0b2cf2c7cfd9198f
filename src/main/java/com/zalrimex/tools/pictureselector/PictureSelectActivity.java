/*
 * Runs a short-lived screen that opens either an image preview or an image picker and hands the
 * chosen file paths to a static callback. start() stores the callback and launches this activity.
 * onCreate picks preview mode when an "image_list" extra is present. Otherwise it asks for storage
 * read permission, sets up the shared SelectionSpec singleton and starts ImageSelectorActivity for
 * a result. onActivityResult passes the paths on, clears the callback and finishes. onDestroy also
 * clears the callback, so start() can accept a new request afterwards.
 */
package com.zalrimex.tools.pictureselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.R;
import com.zalrimex.tools.GlideImageEngine;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import common.util.AppUtils;

import app.common2.DeviceUtils;
import app.common2.Logger;
import app.common2.PermissionHelper;
import app.support.GlideImageLoader;
import app.support.picker.SizeFilter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class PictureSelectActivity extends BaseActivity {

    /**
     * Only one request can be pending: while selectedCallback is non-null the call returns at
     * once, so a second start before the first result arrives is dropped. imageSize becomes the
     * picker's maxSelectable, and cropOption is read back in onCreate with getSerializableExtra.
     */
    public static void start(Context context, int imageSize, ImageSelector.CropOption cropOption, OnSelectedCallback callback) {
        if(selectedCallback != null) {
            return ;
        }

        selectedCallback = callback;
        Intent intent = new Intent();
        intent.setClass(context, PictureSelectActivity.class);
        intent.putExtra("image_size", imageSize);
        intent.putExtra("CropOption", cropOption);
        AppUtils.startActivitySafely(context, intent);
    }

    /**
     * On a successful picker or preview result it receives the chosen paths, as an empty list
     * rather than null when the result carries none.
     */
    public interface OnSelectedCallback extends Serializable { void onSelected(List<String> paths); }

    /**
     * Static, so it is shared by every instance and outlives any one activity; start() also uses
     * it as its busy flag.
     */
    public static OnSelectedCallback selectedCallback;

    /**
     * Null means no crop option; then the picker gets need_preview set to true and GIF is among
     * the allowed types.
     */
    public ImageSelector.CropOption cropOption = null;

    private static final int REQUEST_CODE_PREVIEW = 25;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-empty "image_list" extra switches to preview mode, starting at "image_index"
        // (default 0); start() sets neither extra.
        ArrayList<String> selectedPath = getIntent().getStringArrayListExtra("image_list");
        if(selectedPath != null && selectedPath.size() > 0) {
            int index = getIntent().getIntExtra("image_index", 0);
            ImageSelectorPreviewActivity.start(getActivity(), selectedPath, index, REQUEST_CODE_PREVIEW);
        } else {
            // Defaults to 1 when the extra is missing; a value below 1 makes onGranted throw.
            int imageSize = getIntent().getIntExtra("image_size", 1);

            cropOption = (ImageSelector.CropOption)getIntent().getSerializableExtra("CropOption");

            PermissionHelper.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new PermissionHelper.PermissionRequest() {
                @Override
                public void onGranted() {
                    Bundle extras = new Bundle();
                    extras.putSerializable("CropOption", cropOption);
                    extras.putBoolean("need_preview", cropOption == null);
                    WeakReference<Activity> activityRef = new WeakReference<Activity>(PictureSelectActivity.this);
                    WeakReference<Fragment> fragmentRef = new WeakReference<Fragment>(null);
                    // GIF is left out only when a crop option exists and its includeGif is false;
                    // with cropOption null all five types, GIF included, are allowed.
                    EnumSet<MimeType> mimeTypes = cropOption != null && !cropOption.includeGif
                            ? EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP)
                            : EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP, MimeType.WEBP);

                    // reset the shared selection spec to its defaults
                    SelectionSpec spec = SelectionSpec.getInstance();
                    // SelectionSpec is a process-wide singleton, so every field is first put back
                    // to a fixed baseline and this screen's settings are layered on top; without
                    // the reset, options such as filters from an earlier picker session would
                    // carry over.
                    spec.mimeTypeSet = null;
                    spec.mediaTypeExclusive = true;
                    spec.showSingleMediaType = false;
                    spec.themeId = com.zhihu.matisse.R.style.Matisse_Zhihu;
                    spec.orientation = 0;
                    spec.countable = false;
                    spec.maxSelectable = 1;
                    spec.maxImageSelectable = 0;
                    spec.maxVideoSelectable = 0;
                    spec.filters = null;
                    spec.capture = false;
                    spec.captureStrategy = null;
                    spec.spanCount = 3;
                    spec.gridExpectedSize = 0;
                    spec.thumbnailScale = 0.5f;
                    spec.imageEngine = new GlideImageEngine();
                    spec.hasInited = true;
                    spec.originalable = false;
                    spec.autoHideToobar = false;
                    spec.originalMaxSize = Integer.MAX_VALUE;
                    spec.showPreview = true;

                    spec.mimeTypeSet = mimeTypes;
                    spec.mediaTypeExclusive = true;
                    spec.orientation = -1;
                    spec.countable = true;
                    // Example: imageSize 0 throws IllegalArgumentException inside the permission
                    // callback, while imageSize 3 sets maxSelectable to 3.
                    if (imageSize < 1) {
                        throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
                    }
                    if (spec.maxImageSelectable > 0 || spec.maxVideoSelectable > 0) {
                        throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
                    }
                    spec.maxSelectable = imageSize;
                    SizeFilter sizeFilter = new SizeFilter(120, 120, 10485760);
                    // The reset nulled filters, so this builds a fresh list holding only this size
                    // filter.
                    if (spec.filters == null) {
                        spec.filters = new ArrayList<>();
                    }
                    spec.filters.add(sizeFilter);
                    spec.gridExpectedSize = DeviceUtils.dpToPx(120);
                    spec.orientation = 1;
                    spec.thumbnailScale = 0.85f;
                    spec.themeId = R.style.Matisse_Dracula;
                    spec.imageEngine = new GlideImageLoader();

                    // fragmentRef holds null, so the picker is always started from this activity,
                    // and its result returns here with request code 1000.
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        Intent intent = new Intent(activity, ImageSelectorActivity.class);
                        intent.putExtras(extras);
                        Fragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, 1000);
                        } else {
                            activity.startActivityForResult(intent, 1000);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback only when the activity is really finishing, so an instance
        // recreated after a configuration change keeps it.
        if (isFinishing()) {
            selectedCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker (1000) and the preview (REQUEST_CODE_PREVIEW) both return paths under
        // "extra_result_selection_path". For any result code, cancel included, the callback is
        // then cleared and the activity finishes.
        if (requestCode == 1000 || requestCode == REQUEST_CODE_PREVIEW) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> selectedPath = data.getStringArrayListExtra("extra_result_selection_path");
                if(selectedPath == null) selectedPath = new ArrayList<>();
                Logger.debug("Matisse", "selected: " + selectedPath);
                if(selectedCallback != null) {
                    selectedCallback.onSelected(selectedPath);
                }
            }
            selectedCallback = null;
            finish();
        } else if(requestCode == 69) {
            if (resultCode == RESULT_OK && data != null) {
                String mCropSavePath = null;
                Logger.e(null, "mCropSavePath="+mCropSavePath);
                if(selectedCallback != null && !TextUtils.isEmpty(mCropSavePath)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mCropSavePath);
                    selectedCallback.onSelected(list);
                } else {
                    AppUtils.showToast("图片裁剪失败2");
                }
            } else if(resultCode != RESULT_CANCELED) {
                AppUtils.showToast("图片裁剪失败3");
            }
            selectedCallback = null;
            finish();
        }
    }
}
