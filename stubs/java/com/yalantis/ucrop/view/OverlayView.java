// Stand-in for uCrop (com.yalantis.ucrop, not served): the crop frame over the image, dimming what falls outside.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class OverlayView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private final Path outside = new Path();
    private float targetAspectRatio;
    private int freestyleCropMode;

    public OverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** 0 keeps the frame fixed, 1 lets the whole image be the crop. */
    public void setFreestyleCropMode(int mode) {
        // Any non-zero mode here makes the frame fill the whole view. In uCrop, freestyle mode
        // instead lets the user drag the frame's corners and edges.
        freestyleCropMode = mode;
        invalidate();
    }

    void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        invalidate();
    }

    /** The crop frame in view coordinates: the largest rectangle of the target ratio that fits the view. */
    RectF getCropRect() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float frameWidth = width;
        float frameHeight = height;
        if (targetAspectRatio > 0 && freestyleCropMode == 0) {
            if (width / height > targetAspectRatio) {
                frameWidth = height * targetAspectRatio;
            } else {
                frameHeight = width / targetAspectRatio;
            }
        }
        float left = getPaddingLeft() + (width - frameWidth) / 2;
        float top = getPaddingTop() + (height - frameHeight) / 2;
        cropRect.set(left, top, left + frameWidth, top + frameHeight);
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = getCropRect();
        outside.reset();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(outside);
        canvas.drawColor(0x8c000000);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }
}
