/*
 * A ViewPager2 fragment adapter whose subclasses also supply a title for each page position.
 */
package ui.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class TitledPagerAdapter extends FragmentStateAdapter{
    public TitledPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    public abstract CharSequence getTitle(int position);
}
