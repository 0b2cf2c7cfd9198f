/*
 * Text view that paints its own background from XML attributes. The constructor reads shape,
 * colour, corner, stroke, size and gradient settings into public fields, then builds the
 * background with createDrawable. When selector use is on, it uses getSelector instead, which
 * calls createDrawable once per view state and wraps the three results in a StateListDrawable. The
 * state passed to createDrawable only picks a fill colour through setSelectorColor. The fields are
 * read when createDrawable runs, so later changes to them show only after a background is built
 * and set again.
 */
package com.zalrimex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrimex.base.R;

public class ShapeTextView extends AppCompatTextView {

    public Context context;
    /**
     * Replaced on every createDrawable call; after getSelector it refers to the default-state
     * drawable, which is built last.
     */
    public GradientDrawable gradientDrawable;

    /**
     * Values 0 to 4 are mapped to a Gravity in the constructor; any other value leaves the
     * TextView's gravity as it was.
     */
    public int gravity;
    /**
     * 0 rectangle, 1 oval, 2 line, 3 ring; any other value keeps the GradientDrawable default
     * shape.
     */
    public int shapeType;

    //Solid
    public int solidColor;

    //Selector
    public boolean useSelector;

    /**
     * Applied only while gradientOrientation is -1, that is, when neither a gradient start nor end
     * colour is set; each then replaces solidColor in its state's drawable.
     */
    public int pressedColor;
    public int disableColor;
    public int normalColor;

    /**
     * A nonzero cornersRadius takes precedence over the four per-corner values, and corners are
     * applied to rectangles only.
     */
    public float cornersRadius;
    public float cornerTopLeftRadius;
    public float cornerTopRightRadius;
    public float cornerBottomLeftRadius;
    public float cornerBottomRightRadius;

    // SIZE
    public int sizeWidth;
    public int sizeHeight;

    // stroke --------------------------------------------
    public int strokeWidth;
    public float strokeDashWidth;
    public float strokeDashGap;
    public int strokeColor;

    // gradient --------------------------------------------
    public int gradientStartColor;
    public int gradientCenterColor;
    public int gradientEndColor;
    /**
     * -1 means unset; the constructor turns it into 6, left to right, when a start or end colour
     * exists.
     */
    public int gradientOrientation;
    public float gradientCenterX;
    public float gradientCenterY;
    /**
     * Passed to the drawable only when gradientType selects a radial gradient.
     */
    public int gradientRadius;
    public int gradientType;
    public boolean gradientUseLevel;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);

        gravity = ta.getInt(R.styleable.ShapeTextView_sGravity, 0x0000);
        shapeType = ta.getInt(R.styleable.ShapeTextView_sShapeType, 0x0000);

        solidColor = ta.getColor(R.styleable.ShapeTextView_sSolidColor, Color.TRANSPARENT);
        pressedColor = ta.getColor(R.styleable.ShapeTextView_sSelectorPressedColor, Color.TRANSPARENT);
        disableColor = ta.getColor(R.styleable.ShapeTextView_sSelectorDisableColor, Color.TRANSPARENT);
        normalColor = ta.getColor(R.styleable.ShapeTextView_sSelectorNormalColor, Color.TRANSPARENT);

        cornersRadius = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sCornersRadius, 0x000);
        cornerTopLeftRadius = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sCornersTopLeftRadius, 0x000);
        cornerTopRightRadius = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sCornersTopRightRadius, 0x000);
        cornerBottomLeftRadius = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sCornersBottomLeftRadius, 0x000);
        cornerBottomRightRadius = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sCornersBottomRightRadius, 0x000);

        strokeWidth = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sStrokeWidth, 0x000);
        strokeDashWidth = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sStrokeDashWidth, 0x000);
        strokeDashGap = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sStrokeDashGap, 0x000);
        strokeColor = ta.getColor(R.styleable.ShapeTextView_sStrokeColor, Color.TRANSPARENT);

        sizeWidth = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sSizeWidth, 0x000);
        // Default height is 48dp in pixels, rounded: density 2.0 gives 48 * 2 + 0.5 = 96.5, cast
        // to 96; density 1.5 gives 72.
        sizeHeight = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sSizeHeight, (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f));

        gradientOrientation = ta.getInt(R.styleable.ShapeTextView_sGradientOrientation, -0x0001);
        ta.getDimensionPixelSize(R.styleable.ShapeTextView_sGradientAngle, 0x000);
        // The centre is a fraction of the size, 0 to 1.
        gradientCenterX = ta.getFloat(R.styleable.ShapeTextView_sGradientCenterX, 0);
        gradientCenterY = ta.getFloat(R.styleable.ShapeTextView_sGradientCenterY, 0);
        gradientRadius = ta.getDimensionPixelSize(R.styleable.ShapeTextView_sGradientGradientRadius, 0x0000);
        // -1 marks a colour as unset; createDrawable draws a gradient if the start or end colour
        // differs from it, and solidColor otherwise.
        gradientStartColor = ta.getColor(R.styleable.ShapeTextView_sGradientStartColor, -1);
        gradientCenterColor = ta.getColor(R.styleable.ShapeTextView_sGradientCenterColor, -1);
        gradientEndColor = ta.getColor(R.styleable.ShapeTextView_sGradientEndColor, -1);
        gradientType = ta.getInt(R.styleable.ShapeTextView_sGradientType, 0x0000);
        gradientUseLevel = ta.getBoolean(R.styleable.ShapeTextView_sGradientUseLevel, false);

        useSelector = ta.getBoolean(R.styleable.ShapeTextView_sUseSelector, false);
        // All attribute reads must come before this, since a recycled TypedArray may not be used
        // again.
        ta.recycle();

        // Gives an orientation to a gradient declared without one, and also switches off
        // setSelectorColor for it.
        if (gradientOrientation == -1 && (gradientStartColor != -1 || gradientEndColor != -1)) {
            gradientOrientation = 6;
        }

        // Clickable so that touches put the view into the pressed state, which the selector's
        // pressed drawable depends on.
        setClickable(true);
        if (useSelector) {
            setBackground(getSelector());
        } else {
            // State 0 matches no case in setSelectorColor, so the solid or gradient fill set in
            // createDrawable stays.
            setBackground(createDrawable(0));
        }

        // Attribute default 0 centres the text.
        switch (gravity) {
            case 0:
                setGravity(Gravity.CENTER);
                break;
            case 1:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 2:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            case 3:
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                break;
            case 4:
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                break;
        }
    }

    /**
     * The state is compared with the same constants getSelector passes: enabled gives normalColor,
     * pressed gives pressedColor, negated enabled gives disableColor, and any other value leaves
     * the fill as it is.
     */
    private void setSelectorColor(int state) {
        if (gradientOrientation == -1) {
            switch (state) {
                case android.R.attr.state_enabled:
                    gradientDrawable.setColor(normalColor);
                    break;
                case android.R.attr.state_pressed:
                    gradientDrawable.setColor(pressedColor);
                    break;
                case -android.R.attr.state_enabled:
                    gradientDrawable.setColor(disableColor);
                    break;
            }
        }
    }

    // 创建Drawable
    public Drawable createDrawable(int state) {
        // A fresh drawable each call keeps the three selector states from sharing one mutable
        // drawable.
        gradientDrawable = new GradientDrawable();
        switch (shapeType) {
            case 0:
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case 1:
                gradientDrawable.setShape(GradientDrawable.OVAL);
                break;
            case 2:
                gradientDrawable.setShape(GradientDrawable.LINE);
                break;
            case 3:
                gradientDrawable.setShape(GradientDrawable.RING);
                break;
        }

        // Either colour set is enough to switch from the solid fill to a gradient.
        if (gradientStartColor != -1 || gradientEndColor != -1) {
            GradientDrawable.Orientation orientation = null;
            switch (gradientOrientation) {
                case 0x0000:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 0x0001:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 0x0002:
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 0x0003:
                    orientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 0x0004:
                    orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 0x0005:
                    orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 0x0006:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 0x0007:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
            }

            gradientDrawable.setOrientation(orientation);
            // Without a centre colour the gradient has two stops; otherwise it has three: start,
            // centre, end.
            if (gradientCenterColor == -1) {
                gradientDrawable.setColors(new int[]{gradientStartColor, gradientEndColor});
            }else{
                gradientDrawable.setColors(new int[]{gradientStartColor,gradientCenterColor,gradientEndColor});
            }
            switch (gradientType){
                case 0:
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    break;
                case 1:
                    gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    gradientDrawable.setGradientRadius(gradientRadius);
                    break;
                case 2:
                    gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                    break;
            }

            gradientDrawable.setUseLevel(gradientUseLevel);
            // The centre is set only when both fractions are nonzero; otherwise the drawable keeps
            // its default centre.
            if (gradientCenterX != 0 && gradientCenterY != 0) {
                gradientDrawable.setGradientCenter(gradientCenterX,gradientCenterY);
            }
        } else {
            gradientDrawable.setColor(solidColor);
        }

        if (shapeType == 0) {
            // Gives the rectangle an intrinsic size, which the view reports as its suggested
            // minimum, so the 48dp default height acts as a minimum height.
            gradientDrawable.setSize(sizeWidth,sizeHeight);
        }

        // A dash width of 0 draws a solid stroke instead of dashes.
        gradientDrawable.setStroke(strokeWidth,strokeColor,strokeDashWidth,strokeDashGap);
        if (shapeType == 0){
            if (cornersRadius != 0) {
                gradientDrawable.setCornerRadius(cornersRadius);
            }else{
                // Eight values, an x and y radius per corner, clockwise from top-left: top-left,
                // top-right, bottom-right, bottom-left.
                gradientDrawable.setCornerRadii(new float[]{
                        cornerTopLeftRadius,cornerTopLeftRadius,cornerTopRightRadius,cornerTopRightRadius,
                        cornerBottomRightRadius,cornerBottomRightRadius,cornerBottomLeftRadius,cornerBottomLeftRadius
                });
            }
        }

        // Runs last so that a selector colour replaces the fill set above.
        setSelectorColor(state);
        return gradientDrawable;
    }

    // 获取选择器
    public StateListDrawable getSelector() {
        // A StateListDrawable uses the first entry whose states match, so the order of the
        // addState calls decides which drawable shows.
        StateListDrawable listDrawable = new StateListDrawable();
        // Pressed requires enabled too, so a pressed view that is disabled falls through to the
        // disabled entry.
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, createDrawable(android.R.attr.state_pressed));
        listDrawable.addState(new int[]{-android.R.attr.state_enabled}, createDrawable(-android.R.attr.state_enabled));
        // An empty state set matches any state, so this default entry has to come last.
        listDrawable.addState(new int[]{}, createDrawable(android.R.attr.state_enabled));
        return listDrawable;
    }
}
