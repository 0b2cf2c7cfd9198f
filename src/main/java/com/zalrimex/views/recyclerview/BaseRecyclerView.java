/*
 * RecyclerView that starts with a vertical linear layout manager and can switch to a linear or
 * grid one. It keeps one divider decoration and stores item click and long-press listeners next to
 * the gesture detector and item touch listener it builds around itself. Both layout managers check
 * allowScroll before scrolling, so setAllowScroll freezes scrolling without swapping the manager.
 */
package com.zalrimex.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.touch.DividerItemDecoration;
import app.recycler.touch.ImageDragHost;
import app.recycler.touch.ItemClickListener;
import app.recycler.touch.RecyclerGestureListener;
import app.recycler.touch.RecyclerTouchListener;

/**
 * RecyclerView with a vertical list by default, grid/linear set-up, one divider decoration,
 * item click and long-press (drag) handling, and a switch that stops scrolling.
 */
public class BaseRecyclerView extends RecyclerView {

    public ItemClickListener itemClickListener;
    public ImageDragHost longPressListener;
    public GestureDetector gestureDetector;
    public DividerItemDecoration divider;
    public boolean allowScroll = true;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLinearLayout(RecyclerView.VERTICAL);
        // RecyclerGestureListener and RecyclerTouchListener both receive this view.
        gestureDetector = new GestureDetector(context, new RecyclerGestureListener(this));
        addOnItemTouchListener(new RecyclerTouchListener(this));
    }

    public void setupLinearLayout(int orientation) {
        // setLayoutManager replaces the current manager, so calling either setup method discards
        // the earlier one.
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false) {
            @Override
            public boolean canScrollVertically() {
                // allowScroll is read on each scroll attempt, so changes take effect without
                // rebuilding the manager.
                return allowScroll && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return allowScroll && super.canScrollHorizontally();
            }
        });
    }

    public void setupGridLayout(int spanCount) {
        // This constructor makes a vertical grid, so only the vertical check needs allowScroll.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount) {
            @Override
            public boolean canScrollVertically() {
                return allowScroll && super.canScrollVertically();
            }
        });
    }

    /**
     * Sets the divider (or, with a transparent colour, the spacing) between items, replacing
     * the one set before.
     */
    public void setDivider(int size, int color) {
        // Removing the old decoration first keeps this class to one divider, so the three aliases
        // below never stack spacings.
        if (divider != null) {
            removeItemDecoration(divider);
        }
        divider = new DividerItemDecoration(size, color);
        addItemDecoration(divider);
    }

    public void addDivider(int size, int color) {
        setDivider(size, color);
    }

    public void setItemSpacing(int size, int color) {
        setDivider(size, color);
    }

    public void setItemSpace(int size, int color) {
        setDivider(size, color);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ImageDragHost listener) {
        this.longPressListener = listener;
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    public boolean isAtTop() {
        // With scrolling blocked, the layout manager reports no vertical scrolling and
        // RecyclerView gives a scroll offset of 0, so this returns true.
        return !canScrollVertically(-1);
    }

    /**
     * Smooth animates through the items; otherwise it jumps straight to the position.
     */
    public void scrollToItem(int position, boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }
}
