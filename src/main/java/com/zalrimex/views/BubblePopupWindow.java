/*
 * Shows a popup that wraps its content in a FrameLayout painting a rounded, shadowed speech bubble
 * with a triangular leg pointing back at an anchor view. setBubbleView must run first, because it
 * builds that layout, sets its fill color and installs it as the content view that showBubble
 * measures. showBubble turns the requested side into a leg orientation, measures the content with
 * no size limit, computes screen coordinates beside the anchor and shows the popup there. If the
 * popup is already showing, showBubble dismisses it instead.
 */
package com.zalrimex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrimex.base.BasePopupWindow;
import app.common2.DeviceUtils;
import com.zalrimex.utils.ViewUtil;

public class BubblePopupWindow extends BasePopupWindow {

    private BubbleFrameLayout mBubbleView;

    public BubblePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);//不能获取焦点
        setOutsideTouchable(false);//不允许在外部点击
        setClippingEnabled(false);//allow the popup to extend beyond the screen bounds
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Each call wraps child in a new BubbleFrameLayout and replaces the previous content view.
     */
    public void setBubbleView(View child, int fillColor) {
        mBubbleView = new BubbleFrameLayout(child.getContext());
        // A background, even a transparent one, stops the FrameLayout from skipping its own
        // drawing, so its onDraw runs and paints the bubble.
        mBubbleView.setBackgroundColor(0);
        mBubbleView.setFillColor(fillColor);
        mBubbleView.addView(child);
        setContentView(mBubbleView);
    }

    public void showBubble(View view) {
        showBubble(view, Gravity.BOTTOM, 0.5f);
    }


    public void showBubble(View view, int gravity) {
        showBubble(view, gravity, 0.5f);
    }

    /**
     * Works as a toggle: a call made while the popup is showing only dismisses it. The leg sits on
     * the side opposite the popup's side so that it points back at the anchor.
     */
    public void showBubble(View view, int gravity, float bubbleOffset) {
        // Any gravity other than the four plain sides and START, including END, leaves the leg on
        // the LEFT.
        BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
        if (!isShowing()) {
            switch (gravity) {
                case Gravity.RIGHT:
                    orientation = BubbleLegOrientation.LEFT;
                    break;
                case Gravity.START:
                case Gravity.LEFT:
                    orientation = BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.TOP:
                    orientation = BubbleLegOrientation.BOTTOM;
                    break;
                case Gravity.BOTTOM:
                    orientation = BubbleLegOrientation.TOP;
                    break;
            }
            mBubbleView.setBubbleParams(orientation, bubbleOffset);

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            //默认gravity
            int offsetX = location[0];
            int offsetY = location[1];
            // Centering uses integer division. For example, an anchor at (100, 400) sized 200x50
            // with a 120x60 bubble and Gravity.BOTTOM gives x = 100 + (200 - 120) / 2 = 140 and y
            // = 400 + 50 = 450.
            switch (gravity) {
                case Gravity.START:
                    offsetX = location[0] - getMeasuredWidth();
                    offsetY = location[1] + (view.getHeight() - getMeasureHeight()) / 2;
                    break;
                case Gravity.END:
                    offsetX = location[0] + view.getWidth();
                    offsetY = location[1] + (view.getHeight() - getMeasureHeight()) / 2;
                    break;
                case Gravity.LEFT:
                    offsetX = location[0] - getMeasuredWidth();
                    offsetY = location[1] + (view.getHeight() - getMeasureHeight()) / 2;
                    break;
                case Gravity.RIGHT:
                    offsetX = location[0] + view.getWidth();
                    offsetY = location[1] + (view.getHeight() - getMeasureHeight()) / 2;
                    break;
                case Gravity.TOP:
                    offsetX = location[0] + (view.getWidth() - getMeasuredWidth()) / 2;
                    offsetY = location[1] - getMeasureHeight();
                    break;
                case Gravity.BOTTOM:
                    offsetX = location[0] + (view.getWidth() - getMeasuredWidth()) / 2;
                    offsetY = location[1] + view.getHeight();
                    break;
            }
            // Gravity 0 makes the offsets count from the window's top-left corner, which matches
            // the screen coordinates computed above.
            showAtLocation(view, 0, offsetX, offsetY);
        } else {
            dismiss();
        }

    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0 on both axes, so the content reports its
     * natural size. The measure runs again on every call, before the popup is shown.
     */
    private int getMeasureHeight() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    private int getMeasuredWidth() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }


    /**
     * Draws the bubble behind its children in two passes. It first paints the rounded rect plus
     * the leg in the shade color with a drop shadow, then paints the same path in the fill color,
     * scaled inward so a thin shade border stays visible.
     */
    private static class BubbleFrameLayout extends FrameLayout {

        private int mStrokeWidth = DeviceUtils.dpToPx(1);
        private int mCornerRadius = DeviceUtils.dpToPx(3);
        private int mShadeColor = Color.argb(100, 0, 0, 0);
        private int mFillColor = Color.WHITE;
        private int mLegHeight = DeviceUtils.dpToPx(8);

        private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT;

        private Path mPath = new Path();
        private Path mBubbleLegPrototype = new Path();
        private Paint mFillPaint = null;
        private Paint mPaint = new Paint(Paint.DITHER_FLAG);
        private RectF mRectF = null;
        private Matrix mMatrix = new Matrix();

        private float mBubbleLegOffset = 0.5f;

        BubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            updatePaint();
        }

        BubbleFrameLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }


        BubbleFrameLayout(Context context) {
            this(context, null);
        }

        /**
         * The fill paint is copied before the shadow layer is added, so only the shade path casts
         * a shadow. Both setLayerType calls switch to software rendering, and the second call's
         * paint replaces the first as the layer paint. The gradient runs from the fill color to
         * the same color, so the fill is flat.
         */
        private void updatePaint() {
            mPaint.setColor(mShadeColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeCap(Paint.Cap.BUTT);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setStrokeJoin(Paint.Join.MITER);
            mPaint.setPathEffect(new CornerPathEffect(mCornerRadius));
            setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);

            mFillPaint = new Paint(mPaint);
            mFillPaint.setColor(mFillColor);

            mFillPaint.setShader(new LinearGradient(100, 0, 100, 200, mFillColor, mFillColor, Shader.TileMode.CLAMP));

            setLayerType(View.LAYER_TYPE_SOFTWARE, mFillPaint);

            mPaint.setShadowLayer(2, 2, 5, mShadeColor);
            renderBubbleLegPrototype();
        }

        /**
         * The leg is built in local coordinates with its tip at the origin, pointing toward
         * negative x, and its base at x = legHeight + 3. For a 16 px leg height, the base spans y
         * = -14.5 to 14.5 at x = 19, which reaches 3 px into the inset rect so the leg and rect
         * join without a gap.
         */
        private void renderBubbleLegPrototype() {
            mBubbleLegPrototype.moveTo(0, 0);
            mBubbleLegPrototype.lineTo(mLegHeight + 3, (float) -mLegHeight / 1.1f);
            mBubbleLegPrototype.lineTo(mLegHeight + 3, (float) mLegHeight / 1.1f);
            mBubbleLegPrototype.close();
        }

        /**
         * Nothing is invalidated here, so the values must be set before the view draws, as
         * showBubble does before showAtLocation.
         */
        void setBubbleParams(final BubbleLegOrientation orientation, final float offset) {
            mBubbleLegOffset = offset;
            mBubbleOrientation = orientation;
        }

        /**
         * Both paints are rebuilt because the fill paint and its shader capture the color when
         * they are created.
         */
        void setFillColor(int fillColor) {
            mFillColor = fillColor;
            updatePaint();
            invalidate();
        }

        /**
         * Rotates the leg about its tip and then moves the tip to the middle of the chosen edge.
         * LEFT leaves the base pointing right from (0, h/2), and RIGHT turns it 180 degrees at (w,
         * h/2). TOP turns it 90 degrees so the base points down from (w/2, 0), and BOTTOM turns it
         * 270 degrees at (w/2, h). The shared matrix is reset first.
         */
        private Matrix renderBubbleLegMatrix(float width, float height) {
            float dx = 0;
            float dy = height / 2f;
            float degree = 0;

            switch (mBubbleOrientation) {
                case LEFT:
                    dx = 0;
                    dy = height / 2f;
                    degree = 0;
                    break;
                case RIGHT:
                    dx = width;
                    dy = height / 2f;
                    degree = 180;
                    break;
                case TOP:
                    dx = width / 2f;
                    dy = 0;
                    degree = 90;
                    break;
                case BOTTOM:
                    dx = width / 2f;
                    dy = height;
                    degree = 270;
                    break;
                default:
                    break;
            }

            mMatrix.reset();
            mMatrix.postRotate(degree);
            mMatrix.postTranslate(dx, dy);
            return mMatrix;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final float width = getWidth();
            final float height = getHeight();
            mPath.rewind();
            // Insetting the rect by the leg height on every side leaves room for a leg on any
            // edge. The RectF is created once and then reused.
            if (mRectF == null) {
                mRectF = new RectF(mLegHeight, mLegHeight, width - mLegHeight, height - mLegHeight);
            } else {
                mRectF.set(mLegHeight, mLegHeight, width - mLegHeight, height - mLegHeight);
            }
            mPath.addRoundRect(mRectF, mCornerRadius, mCornerRadius, Path.Direction.CW);
            mPath.addPath(mBubbleLegPrototype, renderBubbleLegMatrix(width, height));
            canvas.drawPath(mPath, mPaint);

            // Each scale factor shrinks the path by the stroke width in total. For example, a 200
            // px wide view with a 2 px stroke scales by 0.99, which pulls each side in by 1 px and
            // leaves that much of the shade path showing as a border.
            float hStroke = (width - mStrokeWidth) / width;
            float vStroke = (height - mStrokeWidth) / height;
            //缩小画布,让填充路径在阴影路径内留出描边宽度
            canvas.scale(hStroke, vStroke, width / 2f, height / 2f);
            canvas.drawPath(mPath, mFillPaint);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            super.addView(child, index, params);
            ViewUtil.setMargins(child, mLegHeight, mLegHeight, mLegHeight, mLegHeight);
        }
    }


    /**
     * NONE has no case in the leg matrix and is drawn like LEFT.
     */
    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

}
