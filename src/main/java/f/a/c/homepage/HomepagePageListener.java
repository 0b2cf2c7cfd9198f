/*
 * Keeps the home bottom tabs in step with paging: each newly selected page position is passed to
 * HomepageFragment.setSelectedTab together with the stored fragment.
 */
package f.a.c.homepage;

import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.homepage.HomepageFragment;

/**
 * 翻页时选中对应的底部标签.
 */
public class HomepagePageListener extends ViewPager.SimpleOnPageChangeListener {
    public final HomepageFragment fragment;

    public HomepagePageListener(HomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        HomepageFragment.setSelectedTab(fragment, position);
    }
}
