/*
 * Draws dividers between items of a RecyclerView that uses a LinearLayoutManager and reserves the
 * matching gaps. getItemOffsets leaves mSize pixels above every item except the first in a
 * vertical list, or to the right of every item except the last in a horizontal one. onDraw then
 * paints the divider drawable into those gaps.
 */
package com.zalrimex.views.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mSize;

    /**
     * A color of 0 creates no drawable, so nothing is drawn, but the size still reserves gaps. The
     * drawable's set size becomes its intrinsic size, which the draw methods use as the divider's
     * thickness.
     */
    public DividerItemDecoration(int size, int color) {
        mSize = size;
        if (color != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setSize(size, size);
            mDivider = drawable;
        }
    }

    /**
     * mSize stays 0, so the first getItemOffsets call takes the drawable's intrinsic height or
     * width as the gap.
     */
    DividerItemDecoration(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mDivider == null) {
            return;
        }
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Spans the padded width and draws below each visible child except the one holding the
     * adapter's last item. For example, with a 2 px divider, a child ending at y = 100 with no
     * margin gets a divider from 100 to 102, which fills the gap reserved above the next item.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int height = mDivider.getIntrinsicHeight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (parent.getChildAdapterPosition(child) == parent.getLayoutManager().getItemCount() - 1) {
                continue;
            }
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + height;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Spans the padded height and draws a divider, as wide as the drawable's intrinsic width, just
     * past each visible child's right margin.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int width = mDivider.getIntrinsicWidth();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + width;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int orientation = manager.getOrientation();

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Once mSize is filled from the drawable, that value is kept for all later calls.
            if (mSize == 0) {
                mSize = mDivider.getIntrinsicHeight();
            }
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, mSize, 0, 0);
            }
        } else {
            if (mSize == 0) {
                mSize = mDivider.getIntrinsicWidth();
            }
            if (parent.getChildAdapterPosition(view) != manager.getItemCount() - 1) {
                outRect.set(0, 0, mSize, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
