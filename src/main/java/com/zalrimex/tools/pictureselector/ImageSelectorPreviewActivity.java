/*
 * Shows a list of image paths in a ViewPager2, lets the user crop the current page with
 * ImageEditActivity, and returns the possibly edited list. start packs the list and start index
 * into the intent, and onCreate closes at once when the list is missing or empty. The edit button
 * records currentIndex and starts a crop with request 69. onActivityResult then replaces that list
 * entry with the cropped file's path and refreshes only that page. The next button returns the
 * whole list as extra_result_selection_path.
 */
package com.zalrimex.tools.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.R;
import com.zalrimex.views.TitleBar;

import common.util.AppUtils;

import ui.adapter.SingleTypeAdapter;
import app.picker.PreviewBannerAdapter;
import app.picker.PreviewPageChangeCallback;
import app.common2.FileUtils;
import app.common2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorPreviewActivity extends BaseActivity {
    public ArrayList<String> imageList;
    public TitleBar titleBar;
    public ViewPager2 imagePager;
    public SingleTypeAdapter<String> pagerAdapter;
    public TextView editButton;
    public int currentIndex = 0;

    public static void start(Activity activity, List<String> imageList, int index, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageSelectorPreviewActivity.class);
        // putStringArrayListExtra needs an ArrayList, so any List is copied into one.
        intent.putStringArrayListExtra("image_list", new ArrayList<>(imageList));
        intent.putExtra("image_index", index);
        AppUtils.startActivityForResultSafely(activity, intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left).toBundle(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 69) {
            if (data == null) return;
            Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
            if (resultUri == null) return;
            // 用剪切的图片替换它。
            imageList.set(currentIndex, AppUtils.getPathOrNull(resultUri));
            // refresh the edited page, offset by the adapter's header items
            if (currentIndex >= 0 && currentIndex < pagerAdapter.getDataCount()) {
                pagerAdapter.notifyItemChanged(pagerAdapter.getHeaderCount() + currentIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_index", currentIndex);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_selector_preview_activity);
        imageList = getIntent().getStringArrayListExtra("image_list");
        Logger.log((String) null, "mImageList=" + imageList);
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }
        // The intent index chooses the first page shown. currentIndex is only restored from saved
        // state and otherwise stays 0 until an edit click sets it.
        int index = getIntent().getIntExtra("image_index", 0);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("current_index", 0);
        }
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setClickListener(R.id.btn_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putStringArrayListExtra("extra_result_selection_path", imageList);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        editButton = findViewById(R.id.image_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager position at click time because the user may have swiped since
                // the last edit.
                currentIndex = imagePager.getCurrentItem();
                String path = imageList.get(currentIndex);
                if (TextUtils.isEmpty(path)) return;
                // GIFs are refused with a toast and are never sent to the editor.
                if (path.endsWith(".gif")) {
                    AppUtils.showToast("动图不可编辑");
                    return;
                }
                Uri inputUri = AppUtils.getFileUri(v.getContext(), path);
                Uri outUri = Uri.fromFile(new File(FileUtils.getTmpDir(getContext()), System.currentTimeMillis() + ".jpg"));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.yalantis.ucrop.InputUri", inputUri);
                bundle.putParcelable("com.yalantis.ucrop.OutputUri", outUri);
                Activity activity = ImageSelectorPreviewActivity.this.getActivity();
                intent.setClass(activity, ImageEditActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 69);
            }
        });
        imagePager = findViewById(R.id.image_pager);
        pagerAdapter = new PreviewBannerAdapter(this);
        imagePager.setAdapter(pagerAdapter);
        imagePager.registerOnPageChangeCallback(new PreviewPageChangeCallback(this));
        pagerAdapter.setData(imageList, true);
        // Set after setData so that the requested page exists when the pager moves to it.
        imagePager.setCurrentItem(index);
    }
}
