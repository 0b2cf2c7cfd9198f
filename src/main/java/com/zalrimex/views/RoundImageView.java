/*
 * Draws its drawable in one of three shapes: a circle with an optional border, a rectangle with
 * rounded corners where chosen corners can stay square, or a mask drawable. onDraw first gets a
 * bitmap for the drawable. It takes a BitmapDrawable's bitmap, else a reflective getBitmap, else
 * renders the drawable into cachedBitmap. The bitmap is scaled through shaderMatrix. Circle and
 * rounded types paint through a BitmapShader; the mask type composites the bitmap SRC_IN over the
 * mask in an offscreen layer. cachedBitmap is tied to lastDrawable and dropped when that drawable
 * invalidates or the view detaches.
 */
package com.zalrimex.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrimex.base.R;

import app.common2.Logger;

import java.lang.reflect.Method;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends AppCompatImageView {

    /**
     * When false, a circle keeps its measured size instead of being made square.
     */
    public boolean enableMeasure = true;

    /**
     * 圆角大小的默认值
     */
    private static final int BODER_RADIUS_DEFAULT = 10;

    public Paint borderPaint;

    /**
     * 填充
     */
    public Paint fillPaint;

    public Drawable maskDrawable;

    /**
     * lastDrawable records which drawable cachedBitmap was rendered from; both are used only for
     * drawables that yield no bitmap directly.
     */
    public Drawable lastDrawable;
    public Bitmap cachedBitmap;
    /**
     * 图形变化使用
     */
    public BitmapShader shader;

    /**
     * Set on every draw; it serves both the shader and the mask drawBitmap call.
     */
    public Matrix shaderMatrix = new Matrix();

    /**
     * 圆角的大小
     */
    public int borderRadius;

    /**
     * 边框宽度
     */
    public int borderWidth;

    /**
     * 边框颜色
     */
    public int borderColor;

    /**
     * 圆形：width/2, 普通圆角：10dp, 遮罩
     */
    public int type;

    /**
     * 圆角边的标记：左上角1，右上角2，左下角4，右下角8
     */
    public int cornerFlags;

    /**
     * Rebuilt in onSizeChanged and created in onDraw if still null.
     */
    public RectF viewRect;

    /**
     * These codes match the type attribute; setType falls back to TYPE_CIRCLE for any other value.
     */
    private final static int TYPE_CIRCLE = 0;
    private final static int TYPE_ROUND = 1;
    private final static int TYPE_MASK = 2;

    private final static String TAG = "RoundImageView";

    public Xfermode srcInXfermode;

    /**
     * Reused across draws and reset before each mask pass.
     */
    public Paint layerPaint;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        //获取自定义属性
        if (null != attrs) {
            // Only XML inflation reads these. A view built in code keeps type 0 (circle), zero
            // radius and border width, and no mask.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                    .RoundImageView);
            // The default is 10 dp, converted to whole pixels.
            borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            BODER_RADIUS_DEFAULT, getResources().getDisplayMetrics()));

            type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);

            borderWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_borderLineWidth,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            0, getResources().getDisplayMetrics()));
            borderColor = a.getColor(R.styleable.RoundImageView_borderLineColor, Color.TRANSPARENT);

            maskDrawable = a.getDrawable(R.styleable.RoundImageView_maskDrawable);

            a.recycle();
        }
        //默认所有角都是圆角
        cornerFlags = 15;
    }

    public void setEnableMeasure(boolean enable) {
        this.enableMeasure = enable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 如果类型是圆形，则强制宽高一致
         */
        if (type == TYPE_CIRCLE && enableMeasure) {
            // Squares the view to its smaller side; for example, 120×80 becomes 80×80.
            int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(width, width);
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewRect = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles only the bitmap this view rendered, never a drawable's own bitmap. Clearing
        // lastDrawable forces a fresh render next time.
        if (null != cachedBitmap) {
            cachedBitmap.recycle();
            cachedBitmap = null;
            lastDrawable = null;
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // A drawable that redraws itself (for example, a new animation frame) must be rendered
        // again, so its identity is dropped.
        if (drawable == lastDrawable) {
            lastDrawable = null;
        }
        super.invalidateDrawable(drawable);
    }

    private Bitmap getDrawableBitmap() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    // getDeclaredMethod finds only a getBitmap declared on the drawable's own
                    // class. Any failure leaves bitmap null and falls through to rendering.
                    Method bitmapMethod = drawable.getClass().getDeclaredMethod("getBitmap");
                    bitmapMethod.setAccessible(true);
                    Bitmap tmp = (Bitmap) bitmapMethod.invoke(drawable);
                    bitmap = tmp;
                } catch (Throwable ignore) {
                }
            }

            if (null != bitmap) {
                return bitmap;
            }

            // The drawable is rendered only when it differs by equals from the last one, so
            // repeated draws reuse cachedBitmap.
            if (!drawable.equals(lastDrawable)) {
                lastDrawable = drawable;
                if (null != cachedBitmap) {
                    cachedBitmap.recycle();
                    cachedBitmap = null;
                }

                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // Drawables with no intrinsic size report -1, such as a colour drawable; they are
                // rendered into a 1×1 bitmap.
                if (w < 0) {
                    w = 1;
                }
                if (h < 0) {
                    h = 1;
                }
                cachedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cachedBitmap);
                // Sets the drawable's bounds to the bitmap size so the whole drawable lands in the
                // bitmap.
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            return cachedBitmap;
        } catch (Throwable e) {
            // On any failure the current cachedBitmap is returned, which may be null.
            Logger.log(Log.ERROR, TAG, "", e);
        }
        return cachedBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so scaleType and the image matrix have no effect; all
        // drawing happens below.
        if (null == getDrawable()) {
            //没有图片不处理
            return;
        }
        Bitmap bmpFromDrawable = getDrawableBitmap();

        // With no bitmap, fillPaint keeps the shader from an earlier draw, if there was one.
        if (null != bmpFromDrawable) {
            float scale = 1;
            if (type == TYPE_CIRCLE) {
                int bSize = Math.min(bmpFromDrawable.getWidth(), bmpFromDrawable.getHeight());
                // The bitmap's shorter side is scaled to the view width. A 200×100 bitmap in a 50
                // px view gets scale 0.5, so the 100 px side spans the circle.
                scale = getWidth() * 1.0f / bSize;
            } else if (type == TYPE_ROUND || type == TYPE_MASK) {
                //取较大的缩放比例，使图片填满控件
                scale = getWidth() * 1.0f / bmpFromDrawable.getWidth();
                float tempScale = getHeight() * 1.0f / bmpFromDrawable.getHeight();
                // For example, a 100×50 view and a 200×200 bitmap give 0.5 and 0.25. The larger,
                // 0.5, makes the bitmap 100×100. The scale is anchored at the top-left, so
                // overflow is cut at the right and bottom, not centred.
                scale = Math.max(scale, tempScale);
            }

            /**
             * 注意一点，shader是根据原始尺寸来处理的
             */
            shaderMatrix.setScale(scale, scale);

            if (type == TYPE_CIRCLE || type == TYPE_ROUND) {
                // CLAMP repeats the edge pixels if the scaled bitmap falls short of the shape.
                shader = new BitmapShader(bmpFromDrawable, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(shaderMatrix);
                fillPaint.setShader(shader);
            }
        }

        if (type == TYPE_ROUND) {
            if (null == viewRect) {
                viewRect = new RectF(0, 0, getWidth(), getHeight());
            }
            //绘制主要的背景
            canvas.drawRoundRect(viewRect, borderRadius, borderRadius, fillPaint);
            //不需要圆角的角用直角补齐
            int noCorner = cornerFlags ^ 0xF;
            // With cornerFlags 5 (top-left and bottom-left), noCorner is 10, so only the top-right
            // and bottom-right get square patches. Each patch is a borderRadius square painted
            // with the same shader, covering the rounded cut.
            if ((noCorner & 0x01) != 0) {
                canvas.drawRect(0, 0, borderRadius, borderRadius, fillPaint);
            }
            if ((noCorner & 0x02) != 0) {
                float startX = viewRect.right - borderRadius;
                canvas.drawRect(startX, 0, viewRect.right, borderRadius, fillPaint);
            }

            if ((noCorner & 0x04) != 0) {
                float startY = viewRect.bottom - borderRadius;
                canvas.drawRect(0, startY, borderRadius, viewRect.bottom, fillPaint);
            }

            if ((noCorner & 0x08) != 0) {
                float startX = viewRect.right - borderRadius;
                float startY = viewRect.bottom - borderRadius;
                canvas.drawRect(startX, startY, viewRect.right, viewRect.bottom, fillPaint);
            }
        } else if (type == TYPE_MASK) {
            if (null == layerPaint) {
                layerPaint = new Paint();
            }
            layerPaint.reset();
            // The layer keeps SRC_IN limited to the mask's pixels rather than what lies beneath
            // the view. With no mask the layer stays empty, so nothing is drawn.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), layerPaint,
                    Canvas.ALL_SAVE_FLAG);
            if (null != maskDrawable) {
                maskDrawable.setBounds(0, 0, getWidth(), getHeight());
                maskDrawable.draw(canvas);
            }
            // Fetching the bitmap again reuses cachedBitmap unless the drawable changed.
            Bitmap drawableBmp = getDrawableBitmap();
            if (null != drawableBmp) {
                if (null == srcInXfermode) {
                    srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                }
                layerPaint.setXfermode(srcInXfermode);
                // Uses the same scale as the shader types.
                canvas.drawBitmap(drawableBmp, shaderMatrix, layerPaint);
            }
            // Restoring the layer composites the masked image onto the canvas.
            canvas.restoreToCount(sc);

        } else {
            // The centre is taken from the width on both axes, which relies on the square measure.
            float centerXY = getWidth() / 2.0f;
            //填充半径需减去边框宽度
            float realRadius = centerXY - borderWidth;
            canvas.drawCircle(centerXY, centerXY, realRadius, fillPaint);

            if (borderWidth > 0) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                // A stroke is centred on its path, so this radius puts its outer edge at the view
                // edge. For width 100 and border 4 the radius is 48, and the stroke spans 46 to
                // 50, meeting the 46 px fill.
                float newRadius = (getWidth() - borderWidth) / 2.0f;
                canvas.drawCircle(centerXY, centerXY, newRadius, borderPaint);
            }
        }
    }

    /**
     * 设置所有角的圆角大小
     *
     * @param dpVal dp
     */
    public void setBorderRadius(int dpVal) {
        // Converted from dp to pixels. Every corner is set back to rounded, and the view redraws
        // only if the radius or corners changed.
        int intPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
        if (intPx != borderRadius || cornerFlags != 15) {
            cornerFlags = 15;
            borderRadius = intPx;
            invalidate();
        }
    }

    /**
     * In pixels; no redraw is requested, so it shows on the next draw.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 代码设置类型
     *
     * @param type TYPE_CIRCLE、TYPE_ROUND或者TYPE_MASK
     */
    public void setType(int type) {
        // Any unknown type becomes a circle. Layout is requested because the circle type changes
        // the measured size.
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE && this.type != TYPE_MASK) {
                this.type = TYPE_CIRCLE;
            }
            requestLayout();
        }
    }
}
