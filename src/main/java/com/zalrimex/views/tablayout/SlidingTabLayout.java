/*
 * Horizontal row of text tabs filled from a ViewPager adapter's page titles. setViewPager
 * registers this view as the pager's page listener and builds the tabs. onPageSelected then moves
 * the highlight and scrolls the chosen tab to the middle. Every child of tabsContainer is a
 * TextView made by notifyDataSetChanged, which updateTabSelection relies on when it casts them.
 */
package com.zalrimex.views.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tablayout.click.SlidingTabClickListener;
import app.tablayout.click.listener.OnTabSelectListener;

/**
 * A row of text tabs bound to a ViewPager: the titles come from the adapter, a tap selects the
 * page, and the current page's tab is highlighted.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public LinearLayout tabsContainer;
    public ViewPager viewPager;
    public boolean snapOnTabClick;
    public OnTabSelectListener onTabSelectListener;
    public int currentTab;
    public int selectedColor = Color.parseColor("#333333");
    public int unselectedColor = Color.parseColor("#999999");
    public int selectedBackgroundColor = Color.parseColor("#E3F2FD");

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the scroll view's width, so the weighted
        // tabs spread across it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so it no longer drives these tabs; the new pager
        // must not be null.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // Without an adapter the row stays empty.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 12 dp converted to pixels: at density 2.0 each side gets 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new SlidingTabClickListener(this));
            // Zero width with weight 1 lets the tabs divide the row's width by weight.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Sets the highlight to match the page already shown.
        currentTab = viewPager.getCurrentItem();
        updateTabSelection(currentTab);
    }

    public void updateTabTitle(int index, String title) {
        View tab = tabsContainer.getChildAt(index);
        // An index with no tab returns null and is ignored.
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }

    public void setTabTitle(int index, String title) {
        updateTabTitle(index, title);
    }

    public void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedColor : unselectedColor);
            // Every tab is restyled, so exactly one tab ends up highlighted, or none for an
            // out-of-range position.
            tab.setBackgroundColor(selected ? selectedBackgroundColor : Color.TRANSPARENT);
            tab.getPaint().setFakeBoldText(selected);
            tab.invalidate();
        }
    }

    /**
     * Only whole-page selection moves the highlight; partial scrolls are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: a tab at left 600 and width 200 in a 1000 px view scrolls to 200.
            // HorizontalScrollView clamps values outside its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
