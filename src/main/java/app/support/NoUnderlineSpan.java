/*
 * ClickableSpan whose click does nothing, drawn in the text_link color with no underline.
 */
package app.support;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalrimex.base.R;

import app.common2.ResourceUtil;

public class NoUnderlineSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link styling is applied first, then its color and underline are overridden.
        super.updateDrawState(ds);
        ds.setColor(ResourceUtil.getColor2(R.color.text_link));
        ds.setUnderlineText(false);
    }
}
