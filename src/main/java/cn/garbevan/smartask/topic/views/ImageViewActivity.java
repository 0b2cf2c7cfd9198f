/*
 * Full-screen image viewer started through startSingle or startList, which put the image list,
 * start index and save permission into the Intent. onCreate reads those extras back, finishes at
 * once when the list is missing or empty, and hands the list to an ImageBannerView set to
 * center-crop and zoomable. A counter tracks the current image from the banner's select events,
 * and the save button, when allowed, runs SaveImageTask in the background with the current path.
 * The backdrop turns black once the window gains focus, and transparent again in finish.
 */
package cn.garbevan.smartask.topic.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.LoadingDialog;

import androidx.core.app.ActivityOptionsCompat;
import common.util.AppUtils;

import app.common2.Logger;
import app.task.Threads;
import app.main.feature.topic.adapter.SaveImageTask;
import app.recycler.touch.ItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageViewActivity extends BaseActivity {
    public View backgroundView;
    public TextView counterView;
    public ArrayList<String> imageList;
    public ImageBannerView imageBanner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);

        // The keys "image_list", "default_index" and "can_be_save" must match the ones used in
        // startList.
        imageList = getIntent().getStringArrayListExtra("image_list");
        Logger.log((String) null, "mImageList=" + imageList);
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }

        View backView = findViewById(R.id.back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = findViewById(R.id.title_view);
        // "image_title" is read here but not set by startList, so a title appears only when the
        // caller adds that extra itself.
        titleView.setText(getIntent().getStringExtra("image_title"));

        counterView = findViewById(R.id.count_view);
        int defaultIdx = getIntent().getIntExtra("default_index", 0);

        backgroundView = findViewById(R.id.background_view);

        imageBanner = findViewById(R.id.image_pager);
        // Must be set before showImages, which reads these fields only for a single image.
        imageBanner.scaleType = ImageView.ScaleType.CENTER_CROP;
        imageBanner.zoomable = true;
        imageBanner.showImages(imageList, defaultIdx);
        imageBanner.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Tapping any image closes the viewer like the back key.
                ImageViewActivity.this.onBackPressed();
            }
        });
        // Positions are zero-based, so defaultIdx 0 with three images shows "1/3"; the select
        // listener later shows position 2 as "3/3".
        counterView.setText(String.format("%d/%d", defaultIdx + 1, imageList.size()));
        imageBanner.setOnImageSelectListener(new ImageBannerView.ImageSelectListener() {
            @Override
            public void onImageSelect(int position, String path) {
                counterView.setText((position + 1) + "/" + imageList.size());
            }
        });
        // Saving is allowed by default; when it is off, the banner also sets FLAG_SECURE and the
        // save button is hidden.
        boolean canBeSaved = getIntent().getBooleanExtra("can_be_save", true);
        imageBanner.setCanSave(canBeSaved);
        View saveView = findViewById(R.id.save_view);
        if (canBeSaved) {
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageViewActivity activity = ImageViewActivity.this;
                    // The path comes from getCurrImgPath, and the loading dialog is shown before
                    // the background task starts.
                    String currImgPath = activity.imageBanner.getCurrImgPath();
                    LoadingDialog.show(activity.getContext());
                    Threads.runInBackground(new SaveImageTask(activity, currImgPath));
                }
            });
        } else {
            saveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void animExit() {
        // No enter animation for the screen below; this one leaves with anim_out.
        overridePendingTransition(0, R.anim.anim_out);
    }

    @Override
    public void finish() {
        // backgroundView is still null when onCreate finished early because the list was empty.
        if (backgroundView != null) {
            // Removes the black backdrop before the exit animation.
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
        }
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (backgroundView != null) {
                // The black backdrop is set only once the window has focus; startList uses anim_in
                // as the enter animation.
                backgroundView.setBackgroundColor(Color.BLACK);
            }
        }
    }

    public static void startSingle(Context context, String url, boolean saveEnabled) {
        // Wraps one URL in a single-item list and starts at index 0.
        ArrayList<String> uriList = new ArrayList<>(1);
        uriList.add(url);
        startList(context, uriList, 0, saveEnabled);
    }

    public static void startList(Context context, List<String> images, int defaultPosition,
                                 boolean saveEnabled) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        // Copies the list into a new ArrayList, since the Intent needs an ArrayList.
        intent.putStringArrayListExtra("image_list", new ArrayList<>(images));
        intent.putExtra("default_index", defaultPosition);
        intent.putExtra("can_be_save", saveEnabled);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_in, 0);
        AppUtils.startActivitySafely(context, intent, options.toBundle());
    }

    public static void invokeBackPressed(ImageViewActivity instance) {
        instance.onBackPressed();
    }

    public static String buildFileName(ImageViewActivity instance) {
        // Reads the system 12/24-hour setting; a null context or any value other than "24" selects
        // 12-hour.
        boolean is24Time = (instance.getContext() != null
                && "24".equals(Settings.System.getString(instance.getContext().getContentResolver(), Settings.System.TIME_12_24)));
        // "HH" formats the hour from 0 to 23 and "hh" from 1 to 12, so the same afternoon time
        // gives different names under the two settings.
        String format = is24Time ? "yyyy_MM_dd_HH_mm_ss" : "yyyy_MM_dd_hh_mm_ss";
        // The name is "Acme_" followed by the formatted time, with no extension added here.
        return new StringBuilder("Acme")
                .append("_")
                .append(DateFormat.format(format, new Date()).toString())
                .toString();
    }
}
