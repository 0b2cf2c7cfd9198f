/*
 * A URL span with a null URL whose click does nothing; its text keeps the URLSpan link colour but
 * has no underline.
 */
package com.zalrimex.views;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class HtmlBuilder$LinkSpan extends URLSpan {

    protected HtmlBuilder$LinkSpan() {
        super((String) null);
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
