/*
 * Hosts the two-tab favorites screen: the first tab lists collected topics and the second
 * collected questions. onCreate inflates the layout, makes the title bar's left icon close the
 * screen, gives the pager a CollectionPagerAdapter and binds the tab strip to the pager. Both
 * views stay in public fields after onCreate.
 */
package cn.garbevan.smartask.homepage.profile.collection;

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

public class CollectionActivity extends BaseActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    /**
     * Launches this screen via AppUtils.startActivity with no extras.
     */
    public static void start(Context context) {
        AppUtils.startActivity(context, CollectionActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionActivity.this.finish();
            }
        });

        // 选项卡
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // 页面
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is set before tabLayout.setViewPager, so the strip binds to a pager that
        // already has its pages.
        viewPager.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager()));
        // Tab和Page建立关联
        tabLayout.setViewPager(viewPager);
    }

    // 收藏页的选项卡页面适配器
    public static class CollectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles line up by index with fragments, and getCount follows fragments, so both arrays
         * must grow together.
         */
        public String[] titles = {"动态", "问答"};

        /**
         * New fragment instances are made for each adapter, which means for each onCreate.
         */
        public BaseFragment[] fragments = new BaseFragment[]{
                new CollectionTopicFragment(),
                new CollectionQuestionFragment()
        };

        public CollectionPagerAdapter(@NonNull FragmentManager fm) {
            // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the visible tab's fragment reaches
            // the resumed state.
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
