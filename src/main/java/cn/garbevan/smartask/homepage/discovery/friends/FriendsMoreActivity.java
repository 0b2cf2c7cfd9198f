/*
 * Hosts a tabbed pager for finding friends, opened through the static start methods, which pass
 * the starting tab as an intent extra. onCreate attaches a FragmentPagerAdapter to the ViewPager,
 * links a TabLayout with a narrow rounded indicator, and then reads the extra to choose the first
 * page. The adapter creates the recommend and contact fragments lazily and keeps them in a
 * two-slot array. Because it reports a single page, only the recommend fragment is ever requested,
 * and the tab strip is kept invisible.
 */
package cn.garbevan.smartask.homepage.discovery.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.BaseFragment;
import app.common2.DeviceUtils;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.ResourceUtil;
import com.google.android.material.tabs.TabLayout;

/**
 * 查找朋友
 */
public class FriendsMoreActivity extends BaseActivity {

    private static final String EXTRA_TAB = "default_tab";
    public static final int TAG_RECOMMEND = 0;  //推荐好友
    public static final int TAG_CONTACT = 1;  //通讯录好友

    private ViewPager mViewPager;


    /**
     * Opens the recommend tab by default.
     */
    public static void start(Context context) {
        start(context, TAG_RECOMMEND);
    }

    public static void start(Context context, int defaultTab) {
        Intent intent = new Intent();
        intent.setClass(context, FriendsMoreActivity.class);
        intent.putExtra(EXTRA_TAB, defaultTab);
        MethodCompat.startActivity(context, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_friends_more_activity);

        setClickListener(R.id.btn_back, v -> finish());

        mViewPager = findViewById(R.id.view_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.friends_tab);
        tabLayout.setupWithViewPager(mViewPager);

        // The indicator is a 42x4 dp shape with 3 dp corners, tinted popi_black further down.
        GradientDrawable selectedIndicator = new GradientDrawable();
        selectedIndicator.setCornerRadius(DeviceUtils.dpToPx(3));
        selectedIndicator.setSize(DeviceUtils.dpToPx(42), DeviceUtils.dpToPx(4));
        tabLayout.setSelectedTabIndicator(selectedIndicator);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor(R.color.popi_black));
        // INVISIBLE hides the tab strip but keeps its space in the layout.
        tabLayout.setVisibility(View.INVISIBLE);

        // A missing extra reads as 0, the recommend tab, and only TAG_CONTACT asks for a page
        // switch.
        int defaultTab = getIntent().getIntExtra(EXTRA_TAB, 0);
        if (defaultTab == TAG_CONTACT) {
            mViewPager.setCurrentItem(TAG_CONTACT);
        }
    }

    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Caches fragments by position so that repeated getItem calls return the same instance.
         * The array is sized for both tabs.
         */
        private Fragment[] mFragments = new Fragment[2];
        private String[] TITLE = {"推荐好友", "通讯录好友"};

        public ViewPagerAdapter(FragmentManager fm) {
            // With this behaviour, only the visible fragment is resumed and off-screen ones stop
            // at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 creates the contact fragment.
            if (mFragments[position] == null) {
                if (position == 0) {
                    mFragments[0] = new FriendsRecommendFragment();
                } else {
                    mFragments[1] = new FriendsContactFragment();
                }
            }
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the same positions as mFragments.
            return TITLE[position];
        }

        @Override
        public int getCount() {
            // only the recommend page is shown
            return 1;
        }
    }
}
