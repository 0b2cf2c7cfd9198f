/*
 * Hosts a two-tab screen whose pages are the blocked-users list and the blocked-questions list.
 * onCreate inflates the layout and makes the title bar's left icon close the screen. It then gives
 * the ViewPager a BlackListPagerAdapter and binds the sliding tab strip to that pager, so the tabs
 * and the pages move together.
 */
package cn.garbevan.smartask.homepage.profile.blacklist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.tablayout.SlidingTabLayout;

import app.base.BaseFragment;

import common.util.AppUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class BlackListActivity extends BaseActivity {

    /**
     * Launches this screen through AppUtils.startActivity with this class; no extras are passed.
     */
    public static void start(Context context) {
        AppUtils.startActivity(context, BlackListActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlackListActivity.this.finish();
            }
        });

        ViewPager vp = findViewById(R.id.viewPager);
        vp.setAdapter(new BlackListPagerAdapter(getSupportFragmentManager()));

        // The strip is bound only after the pager has its adapter, so it attaches to a pager that
        // already has its two pages.
        SlidingTabLayout stl = findViewById(R.id.stl);
        stl.setViewPager(vp);
    }


    /**
     * titles and fragments are index-aligned: position 0 is the user list and position 1 the
     * question list. getCount follows the fragments length, so a new tab means extending both
     * arrays together.
     */
    public static class BlackListPagerAdapter extends FragmentPagerAdapter {
        public String[] titles = {"用户黑名单", "提问黑名单"};
        /**
         * Fragment instances are created when the adapter is constructed, so each onCreate builds
         * a fresh pair.
         */
        public BaseFragment[] fragments = new BaseFragment[]{
                new BlackUserListFragment(),
                new BlackQuestionListFragment()
        };

        public BlackListPagerAdapter(@NonNull FragmentManager fm) {
            // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page's fragment is moved to the resumed state.
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
