/*
 * Handles a tab click for SlidingTabLayout. It finds the clicked view's position among the
 * children of tabsContainer and switches viewPager to that page, or reports a reselection if the
 * page is already showing.
 */
package app.tablayout.click;

import android.view.View;

import com.zalrimex.views.tablayout.SlidingTabLayout;

public class SlidingTabClickListener implements View.OnClickListener
{
    public final SlidingTabLayout layout;

    public SlidingTabClickListener(SlidingTabLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        final int position = layout.tabsContainer.indexOfChild(v);
        // Views outside tabsContainer give -1 from indexOfChild and are ignored.
        if (position != -1) {
            // For example, tapping child 1 while page 1 shows fires only onTabReselect, and the
            // pager is not touched.
            if (layout.viewPager.getCurrentItem() != position) {
                if (layout.snapOnTabClick) {
                    layout.viewPager.setCurrentItem(position, false);
                } else {
                    layout.viewPager.setCurrentItem(position);
                }
                if (layout.onTabSelectListener != null) {
                    layout.onTabSelectListener.onTabSelect(position);
                }
            } else if (layout.onTabSelectListener != null) {
                layout.onTabSelectListener.onTabReselect(position);
            }
        }
    }
}
