/*
 * Crop screen built on UCropActivity with its own layout, and with cancel, confirm, reset, rotate
 * and fixed-ratio buttons routed through one click handler. When the launching intent carries
 * positive X and Y aspect ratio extras, the ratio buttons and reset are hidden, so the user cannot
 * change that ratio; otherwise they are shown.
 */
package com.zalrimex.tools.pictureselector;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalrimex.base.R;
import com.yalantis.ucrop.UCropActivity;

public class ImageEditActivity extends UCropActivity implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_radio_1_1).setOnClickListener(this);
        findViewById(R.id.btn_radio_3_4).setOnClickListener(this);
        findViewById(R.id.btn_radio_4_3).setOnClickListener(this);
        findViewById(R.id.btn_radio_9_16).setOnClickListener(this);
        findViewById(R.id.btn_radio_16_9).setOnClickListener(this);

        // Missing extras default to 0, which counts as no fixed ratio.
        float aspectRatioX = getIntent().getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
        float aspectRatioY = getIntent().getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0);

        if (aspectRatioX > 0 && aspectRatioY > 0) {
            findViewById(R.id.radio_ly).setVisibility(View.GONE);
            findViewById(R.id.btn_reset).setVisibility(View.GONE);
        } else {
            findViewById(R.id.radio_ly).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_image_selector_crop_activity;
    }

    /**
     * Applies a target width-to-height ratio, refits the image inside the crop bounds and sets
     * freestyle crop mode to 0.
     */
    public final void setAspectRatio(float aspectRatio) {
        mGestureCropImageView.setTargetAspectRatio(aspectRatio);
        mGestureCropImageView.setImageToWrapCropBounds(true);
        mOverlayView.setFreestyleCropMode(0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_cancel) {
            onBackPressed();
        } else if (i == R.id.btn_ok) {
            cropAndSaveImage();
        } else if (i == R.id.btn_reset) {
            // Reset uses ratio 0 with freestyle mode 1, undoes the rotation by rotating by its
            // negative (an image at 180 degrees gets postRotate(-180)), refits, then calls
            // zoomInImage with 1.0 at (0, 0).
            setAspectRatio(0);
            mOverlayView.setFreestyleCropMode(1);
            mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
            mGestureCropImageView.setImageToWrapCropBounds(true);
            mGestureCropImageView.zoomInImage(1.0f, 0f, 0f);
        } else if (i == R.id.btn_rotate) {
            // Each tap adds 90 degrees, then refits the image to the crop bounds.
            mGestureCropImageView.postRotate(90);
            mGestureCropImageView.setImageToWrapCropBounds(true);
        } else if (i == R.id.btn_radio_1_1) {
            setAspectRatio(1.0f);
        } else if (i == R.id.btn_radio_3_4) {
            // Ratios are width over height: 3f / 4f gives 0.75, a portrait frame, and 4f / 3f
            // gives about 1.33.
            setAspectRatio(3f / 4f);
        } else if (i == R.id.btn_radio_4_3) {
            setAspectRatio(4f / 3f);
        } else if (i == R.id.btn_radio_9_16) {
            setAspectRatio(9f / 16f);
        } else if (i == R.id.btn_radio_16_9) {
            setAspectRatio(16f / 9f);
        }
    }
}
