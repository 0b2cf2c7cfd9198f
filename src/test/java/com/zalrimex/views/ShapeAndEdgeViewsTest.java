/*
 * Robolectric tests of two drawn views. A ShapeTextView built from an attribute set must pass its
 * gradient centre into its GradientDrawable background. An EdgeTransparentView must replace its
 * edge shader when the edge size changes.
 */
package com.zalrimex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import com.zalrimex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawn views: a gradient text background and the faded edges of a frame. */
@RunWith(RobolectricTestRunner.class)
public class ShapeAndEdgeViewsTest {

    @Test
    public void gradientCentreIsTheFractionTheLayoutGives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShapeTextView view = new ShapeTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sGradientStartColor, "#ff0000")
                .addAttribute(R.attr.sGradientEndColor, "#0000ff")
                .addAttribute(R.attr.sGradientCenterX, "0.25")
                .addAttribute(R.attr.sGradientCenterY, "0.75").build());
        GradientDrawable background = (GradientDrawable) view.getBackground();
        // A delta of 0 demands exactly the fraction given in the attribute, with no scaling to
        // pixels.
        assertEquals(0.25f, background.getGradientCenterX(), 0);
        assertEquals(0.75f, background.getGradientCenterY(), 0);
    }

    @Test
    public void edgeFadeFollowsANewSizeAndNewColours() {
        EdgeTransparentView view = new EdgeTransparentView(Robolectric.buildActivity(Activity.class).setup().get());
        // Layout gives the view its 100 by 100 size before the shader is read.
        view.layout(0, 0, 100, 100);
        Shader laidOut = view.edgePaint.getShader();
        view.setEdgeSize(40);
        // assertNotSame compares identity, so the edge-size change must install a new shader
        // object rather than keep the old one.
        assertNotSame(laidOut, view.edgePaint.getShader());
        view.setGradientColors(new int[]{0xff000000, 0x80000000, 0x00000000});
        // No assertion follows, so this step only requires that a relayout with three colours and
        // a new size does not throw.
        view.layout(0, 0, 200, 200);
    }
}
