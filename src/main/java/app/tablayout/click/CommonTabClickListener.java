/*
 * Turns a click on a tab view of a CommonTabLayout into a tab change: the view's Integer tag is
 * the tab index; a new index is selected, then reported through onTabSelect, and the current index
 * is reported through onTabReselect.
 */
package app.tablayout.click;

import android.view.View;

import com.zalrimex.views.tablayout.CommonTabLayout;

public class CommonTabClickListener implements View.OnClickListener
{
    public final CommonTabLayout layout;

    public CommonTabClickListener(CommonTabLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        final int position = (Integer) v.getTag();
        if (layout.currentTab != position) {
            layout.setCurrentTab(position);
            if (layout.onTabSelectListener != null) {
                layout.onTabSelectListener.onTabSelect(position);
            }
        } else if (layout.onTabSelectListener != null) {
            layout.onTabSelectListener.onTabReselect(position);
        }
    }
}
