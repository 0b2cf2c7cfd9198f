/*
 * Handles a tab click for SlidingTabLayout2. It finds the clicked view's index among the children
 * of tabsContainer and moves viewPager to that index. It then tells the select listener whether
 * the tab was newly chosen or tapped again.
 */
package app.tablayout.click;

import android.view.View;

import com.zalrimex.views.tablayout.SlidingTabLayout2;

public class SlidingTab2ClickListener implements View.OnClickListener
{
    public final SlidingTabLayout2 layout;

    public SlidingTab2ClickListener(SlidingTabLayout2 layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        final int position = layout.tabsContainer.indexOfChild(v);
        // indexOfChild gives -1 for a view that is not a child of tabsContainer, so such clicks
        // are ignored.
        if (position != -1) {
            // The pager's current item decides between select and reselect, so no separate tab
            // index is stored here.
            if (layout.viewPager.getCurrentItem() != position) {
                if (layout.snapOnTabClick) {
                    layout.viewPager.a(position, false);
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
