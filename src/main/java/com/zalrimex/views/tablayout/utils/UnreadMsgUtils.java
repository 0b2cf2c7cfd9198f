/*
 * Sizes and fills a MsgView badge from an unread count. Zero gives a small dot, a positive count
 * gives an 18dp-high number badge capped at "99+", and a negative count hides it. Both methods
 * cast the view's layout params to RelativeLayout.LayoutParams, so the view must sit in a
 * RelativeLayout or the cast throws.
 */
package com.zalrimex.views.tablayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrimex.views.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        Resources resources = msgView.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if (num == 0) {//圆点,设置默认宽高
            msgView.setStrokeWidth(0);
            msgView.setText("");
            // Converts dp to pixels by multiplying by density and truncating; at density 1.5 this
            // gives 7.5, which casts to 7 px.
            lp.width = (int) (5 * displayMetrics.density);
            lp.height = (int) (5 * displayMetrics.density);
            msgView.setLayoutParams(lp);
        } else if (num > 0) {
            lp.height = (int) (18 * displayMetrics.density);
            if (num < 10) {//个位数
                // A one-digit count gets a square badge; at density 2.0, num 7 gives a box of 36
                // by 36 px.
                lp.width = (int) (18 * displayMetrics.density);
                msgView.setText(num + "");
            } else if (num < 100) {//十位数
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * displayMetrics.density), 0, (int) (6 * displayMetrics.density), 0);
                msgView.setText(num + "");
            } else {//三位数
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * displayMetrics.density), 0, (int) (6 * displayMetrics.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        } else {
            // INVISIBLE rather than GONE, so the badge still keeps its place in the layout.
            msgView.setVisibility(View.INVISIBLE);
        }
    }

    public static void setSize(MsgView rtv, int size) {
        if (rtv == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtv.getLayoutParams();
        // size is taken as pixels, with no density scaling.
        lp.width = size;
        lp.height = size;
        rtv.setLayoutParams(lp);
    }
}
