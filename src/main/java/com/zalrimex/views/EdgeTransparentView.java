/*
 * Fades the edges of its child views to transparent. Each child is drawn into its own offscreen
 * layer, and then a gradient strip is erased along the chosen edges with a DST_OUT paint.
 * onSizeChanged builds a vertical gradient, opaque to clear over edgeWidth pixels, and caches the
 * view size. drawChild draws that strip at the top, then reuses it for the other edges by rotating
 * the canvas about the view's centre. The size and colour setters rebuild the gradient by calling
 * onSizeChanged again and then redraw.
 */
package com.zalrimex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrimex.base.R;

import app.common2.DeviceUtils;

/**
 * 当前的边缘透明控件
 */
public class EdgeTransparentView extends FrameLayout {

    /**
     * Under DST_OUT the source alpha removes the same amount of destination alpha. So the opaque
     * first colour erases the child fully at the edge, and the clear last colour leaves it
     * untouched at the inner end of the strip.
     */
    public int[] gradientColors = new int[]{
            0xff000000,
            0x00000000};
    /**
     * Used only when its length equals the number of colours.
     */
    public float[] gradientPositions = new float[]{0, 1};

    public Paint edgePaint;

    /**
     * Depth of the fade strip in pixels; the default is 20 dp, converted by DeviceUtils.dpToPx.
     */
    public float edgeWidth;
    /**
     * Bit mask: 1 top, 2 bottom, 4 left, 8 right; 0 selects all four edges.
     */
    public int edgePosition;

    /**
     * Cached by onSizeChanged; drawChild uses these values for the strip geometry.
     */
    public int viewWidth, viewHeight;

    public EdgeTransparentView(Context context) {
        this(context, null);
    }

    public EdgeTransparentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EdgeTransparentView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.FILL);
        // Mask texture in DST_OUT way
        edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.EdgeTransparentView);
        edgePosition = typedArray.getInt(R.styleable.EdgeTransparentView_edge_position, 0);
        edgeWidth = typedArray.getDimension(R.styleable.EdgeTransparentView_edge_width, DeviceUtils.dpToPx(20));
        typedArray.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Colours of another count than the positions are spread evenly.
        Shader gradientShader = new LinearGradient(0, 0, 0, edgeWidth, gradientColors,
                gradientColors.length == gradientPositions.length ? gradientPositions : null, Shader.TileMode.CLAMP);
        edgePaint.setShader(gradientShader);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The offscreen layer limits DST_OUT to this child's pixels, so the parent's background
        // behind it is not erased; the layer is composited when it is restored below.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        boolean result = super.drawChild(canvas, child, drawingTime);

        //上方
        if (edgePosition == 0 || (edgePosition & 0x1) != 0) {
            // The gradient runs along y from 0 to edgeWidth, so this rectangle holds the whole
            // fade with its opaque end at the top edge.
            canvas.drawRect(0, 0, viewWidth, edgeWidth, edgePaint);
        }
        //下方
        if (edgePosition == 0 || (edgePosition & 0x2) != 0) {
            int saved = canvas.save();
            // Rotating 180° about the centre moves the top strip to the bottom and flips it, so
            // the opaque end still sits on the outer edge.
            canvas.rotate(180, viewWidth / 2.0f, viewHeight / 2.0f);
            canvas.drawRect(0, 0, viewWidth, edgeWidth, edgePaint);
            canvas.restoreToCount(saved);
        }

        //宽高不等时旋转后的偏移
        final float spaceX = (viewHeight - viewWidth) / 2.0f;

        //左方
        if (edgePosition == 0 || (edgePosition & 0x4) != 0) {
            int saved = canvas.save();
            // For a non-square view the rotated canvas is offset by spaceX. For example, width 100
            // and height 200 give spaceX 50, and the rectangle runs from x -50 to 150. That maps
            // to screen x 0 to edgeWidth over the full 200 px height.
            canvas.rotate(270, viewWidth / 2.0f, viewHeight / 2.0f);
            canvas.translate(0, spaceX);
            canvas.drawRect(0 - spaceX, 0, viewWidth + spaceX, edgeWidth, edgePaint);
            canvas.restoreToCount(saved);
        }
        //右方
        if (edgePosition == 0 || (edgePosition & 0x8) != 0) {
            int saved = canvas.save();
            // The same as the left edge with the opposite turn; for 100×200 the strip lands at
            // screen x 100−edgeWidth to 100.
            canvas.rotate(90, viewWidth / 2.0f, viewHeight / 2.0f);
            canvas.translate(0, spaceX);
            canvas.drawRect(0 - spaceX, 0, viewWidth + spaceX, edgeWidth, edgePaint);
            canvas.restoreToCount(saved);
        }

        //编辑模式下忽略恢复图层时的异常
        if (isInEditMode()) {
            try {
                canvas.restoreToCount(layerId);
            } catch (Throwable e) {
            }
        } else {
            canvas.restoreToCount(layerId);
        }
        // Returns what the framework returned for the child, unchanged by the masking.
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setEdgePosition(int pos) {
        edgePosition = pos;
    }

    /**
     * The new width only takes effect once the shader is rebuilt, so onSizeChanged is called with
     * the current size.
     */
    public void setEdgeSize(int size) {
        edgeWidth = size;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    /**
     * Rebuilds the shader with the new colours, using the current view size.
     */
    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }
}
