/*
 * Hosts the discovery feeds in a ViewPager linked to a sliding tab strip. It builds three
 * DiscoveryFragment pages of types 1, 2 and 3. When the system config's recommendSetting is "1"
 * all three are shown; otherwise the type-1 page is dropped and the pages shift left. Static index
 * fields record which pager slot holds each feed, and onResume, onTabTextSet and the default
 * selection read them. Tab clicks are forwarded to the page currently shown.
 */
package cn.garbevan.smartask.homepage.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.tools.SystemConfig;

import com.zalrimex.views.tablayout.SlidingTabLayout;

import app.account.AccountManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import common.util.AppUtils;

public class DiscoveryTabFragment extends BaseHomeFragment {

    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(@NonNull FragmentManager fm) {
            // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page
            // reaches onResume and runs its first load there.
            super(fm, 1);
        }

        /**
         * Empty until onViewCreated assigns the chosen arrays, so the count starts at 0.
         */
        public String[] titles = new String[0];
        public BaseHomeFragment[] fragments = new BaseHomeFragment[0];


        @Override
        public int getCount() {
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base class may hand back a fragment the FragmentManager restored instead of the
            // getItem result; storing it keeps fragments pointing at the instance actually
            // displayed, which onTabClicked relies on.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseHomeFragment) {
                fragments[position] = (BaseHomeFragment) item;
            }
            return item;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public String titles[] = new String[] {"推荐", "关注", "最新"};
    /**
     * Created with this fragment; types 1, 2 and 3 select the recommend, focus and newest requests
     * in DiscoveryFragment.
     */
    public BaseHomeFragment[] fragments = new BaseHomeFragment[] {
            DiscoveryFragment.newInstance(1), DiscoveryFragment.newInstance(2), DiscoveryFragment.newInstance(3)
    };
    public DiscoveryTabFragment.TabPagerAdapter pagerAdapter;


    /**
     * Static and shared by every instance; onViewCreated reassigns them to match the chosen tab
     * layout.
     */
    public static int recommendIndex = 0;
    public static int focusIndex = 1;
    public static int newestIndex = 2;
    @Override
    public void onTabClicked(View tab) {
        int currentItem = viewPager.getCurrentItem();
        BaseHomeFragment fragment = null;
        // Guards against a current item outside the adapter's array.
        if (currentItem >= 0 && currentItem < pagerAdapter.fragments.length) {
            fragment = pagerAdapter.fragments[currentItem];
        }
        if (fragment != null) {
            fragment.onTabClicked(tab);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_tab, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = AccountManager.instance.userInfo;
        // Without a logged-in user carrying relation data, the current page is kept.
        if (userInfo == null || userInfo.relation == null) {
            return;
        }
        // A user who follows anyone stays on the current page; otherwise the pager moves to the
        // recommend page when it is shown, else to newest.
        if (userInfo.relation.focusCount > 0) {
            ;
        }
        else {
            //没有关注时, 切换到推荐或最新
            if (TextUtils.equals(SystemConfig.getConfig().recommendSetting, "1")) {
                viewPager.setCurrentItem(recommendIndex);
            }
            else    {
                viewPager.setCurrentItem(newestIndex);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Example: setting "1" gives three tabs with focus at 1 and newest at 2; any other value
        // gives two tabs with focus at 0 and newest at 1.
        if (TextUtils.equals(SystemConfig.getConfig().recommendSetting, "1")) {
            pagerAdapter.titles = titles;
            pagerAdapter.fragments = fragments;
            recommendIndex = 0;
            focusIndex = 1;
            newestIndex = 2;
        }
        else    {
            pagerAdapter.titles = new String[] {titles[1], titles[2]};
            pagerAdapter.fragments = new BaseHomeFragment[] {fragments[1], fragments[2]};
            focusIndex = 0;
            newestIndex = 1;
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        pagerAdapter.notifyDataSetChanged(); //重新计算Item数量
        tabLayout.notifyDataSetChanged(); //重新计算Tab数量
        //点击搜索
        findView(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getContext());
                AppUtils.trackCustomEvent("DISCOVERY_ACTION", "action", "search");
            }
        });


        //默认页面
        viewPager.setCurrentItem(focusIndex);
    }

    @Override
    public void onTabTextSet(String originalTab) {
        // Tab text starting with "/focus" selects the focus page, bounds-checked against the
        // current page count.
        if (originalTab.startsWith("/focus")) {
            if (focusIndex >= 0 && focusIndex < pagerAdapter.fragments.length) {
                viewPager.setCurrentItem(focusIndex);
            }
        }
    }

}
