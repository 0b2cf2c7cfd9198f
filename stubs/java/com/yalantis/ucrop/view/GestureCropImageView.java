// Stand-in for uCrop (com.yalantis.ucrop, not served): the image to crop, turned and zoomed about its centre, cropped from the middle to the target ratio.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {

    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private float angle;
    private float scale = 1f;
    private float targetAspectRatio;
    OverlayView overlay;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setSourceBitmap(Bitmap source) {
        bitmap = source;
        setImageBitmap(source);
        updateMatrix();
    }

    /** Width / height of the crop; 0 takes the image's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        if (overlay != null) {
            overlay.setTargetAspectRatio(ratio > 0 ? ratio : sourceRatio());
        }
    }

    /** Zooms back in so the image covers the crop frame. */
    public void setImageToWrapCropBounds(boolean animate) {
        // The animate flag is ignored, and only a zoom below 1 is undone. In uCrop this call also
        // moves the image back under the frame, and it animates that move when animate is true.
        if (scale < 1f) {
            scale = 1f;
        }
        updateMatrix();
    }

    public void postRotate(float deltaAngle) {
        angle = (angle + deltaAngle) % 360f;
        updateMatrix();
        if (targetAspectRatio <= 0 && overlay != null) {
            overlay.setTargetAspectRatio(sourceRatio());
        }
    }

    public float getCurrentAngle() {
        return angle;
    }

    /**
     * centerX and centerY are ignored, so the zoom always stays about the image centre; uCrop
     * zooms about the given point.
     */
    public void zoomInImage(float scale, float centerX, float centerY) {
        this.scale = scale;
        updateMatrix();
    }

    private float sourceRatio() {
        if (bitmap == null) {
            return 0;
        }
        boolean turned = Math.round(angle / 90f) % 2 != 0;
        return turned ? (float) bitmap.getHeight() / bitmap.getWidth() : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        displayMatrix.reset();
        displayMatrix.postRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(bounds);
        float fit = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height()) * scale;
        displayMatrix.postScale(fit, fit, bounds.centerX(), bounds.centerY());
        displayMatrix.postTranslate(getWidth() / 2f - bounds.centerX(), getHeight() / 2f - bounds.centerY());
        setImageMatrix(displayMatrix);
    }

    /** The turned image, cut from its middle to the target ratio (and the zoom), scaled to fit maxWidth x maxHeight when given. */
    public Bitmap crop(int maxWidth, int maxHeight) {
        Matrix turn = new Matrix();
        turn.postRotate(angle);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        float width = turned.getWidth() / Math.max(scale, 1f);
        float height = turned.getHeight() / Math.max(scale, 1f);
        if (targetAspectRatio > 0) {
            if (width / height > targetAspectRatio) {
                width = height * targetAspectRatio;
            } else {
                height = width / targetAspectRatio;
            }
        }
        int w = Math.max(1, Math.round(width));
        int h = Math.max(1, Math.round(height));
        Bitmap cropped = Bitmap.createBitmap(turned, (turned.getWidth() - w) / 2, (turned.getHeight() - h) / 2, w, h);
        if (maxWidth > 0 && maxHeight > 0 && (w > maxWidth || h > maxHeight)) {
            float down = Math.min((float) maxWidth / w, (float) maxHeight / h);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * down)), Math.max(1, Math.round(h * down)), true);
        }
        return cropped;
    }
}
