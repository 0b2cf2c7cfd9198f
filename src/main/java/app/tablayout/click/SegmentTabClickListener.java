/*
 * Maps a click on a SegmentTabLayout tab view to its index, taken from the view's Integer tag, and
 * selects that tab or reports a repeat tap.
 */
package app.tablayout.click;

import android.view.View;

import com.zalrimex.views.tablayout.SegmentTabLayout;

public class SegmentTabClickListener implements View.OnClickListener
{
    public final SegmentTabLayout layout;

    public SegmentTabClickListener(SegmentTabLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        int position = ((Integer) v.getTag()).intValue();
        // Comparing with currentTab before calling setCurrentTab decides which callback fires; for
        // example, tapping tab 2 while tab 2 is current only calls onTabReselect.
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
