package ui.adapter;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class TitledPagerAdapter extends FragmentStateAdapter{
    public abstract CharSequence getTitle(int position);
}
