/*
 * Shows a tag's detail page: a header with an avatar and a post count, a title bar, and a two-tab
 * pager with the hot and newest topic lists. start builds the launch Intent with the tag as a
 * Serializable extra, and skips it when the tag matches the one whose page was opened last.
 * onCreate creates TagPagerAdapter and gives it a callback that fills the header when a list
 * reports its author and count. onPageSelected fills the header again from the fields of the
 * selected fragment. lastTagRef is static, is set in onCreate and cleared in onDestroy, so the
 * duplicate check only applies while that page exists.
 */
package cn.garbevan.smartask.topic.topictag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.tablayout.SlidingTabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import common.util.AppUtils;

import app.imageloader.ImageLoader;

import java.lang.ref.WeakReference;

public class TopicTagDetailActivity extends BaseActivity {
    public static final String EXTRA_TAG_ITEM = "EXTRA_TAG_ITEM";
    /**
     * Weak so that this static field does not keep the tag object alive after the activity has
     * gone.
     */
    public static WeakReference<Topic.TagItem> lastTagRef;

    public TagPagerAdapter pagerAdapter;
    public TextView countView;
    public ImageView avatarView;
    public Topic.TagItem tagItem;

    public static void start(Context context, Topic.TagItem tagItem) {
        // the detail page of this tag was the last one opened
        if (lastTagRef != null) {
            Topic.TagItem lastTag = lastTagRef.get();
            // Compares with equals, so a different TagItem object that is equal to the last one
            // also skips the launch.
            if (lastTag != null && lastTag.equals(tagItem)) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TAG_ITEM, tagItem);
        intent.setClass(context, TopicTagDetailActivity.class);
        AppUtils.startAnimatedActivity(context, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_tag_detail_activity);
        tagItem = (Topic.TagItem) getIntent().getSerializableExtra(EXTRA_TAG_ITEM);
        // With no tag extra, the layout is shown but no view is set up and lastTagRef stays
        // unchanged.
        if (tagItem == null) {
            return;
        }
        lastTagRef = new WeakReference<>(tagItem);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Removes every '#' from the name and puts a single one in front, so "#java#" becomes
        // "#java".
        titleBar.setTitleText(String.format("#%s", tagItem.name.replaceAll("#", "")));
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarView = findViewById(R.id.iv_icon);
        countView = findViewById(R.id.tv_count);
        ViewPager contentPager = findViewById(R.id.content_pager);
        // getSupportFragmentManager owns the list fragments; the adapter only keeps references to
        // them.
        pagerAdapter = new TagPagerAdapter(getSupportFragmentManager(), tagItem);
        contentPager.setAdapter(pagerAdapter);

        // Set after setAdapter, but instantiateItem copies this field into each fragment it
        // returns, so those fragments still receive it.
        pagerAdapter.listCallback = new TagTopicListFragment.TagListCallback() {
            @Override
            public void onHeaderInfoLoaded(UserInfo user, int count) {
                // The avatar is loaded only when a user with a non-empty avatar is reported;
                // otherwise the previous image stays, while the count text is always updated.
                if (user != null && !TextUtils.isEmpty(user.avatar)) {
                    ImageLoader.load(avatarView, user.avatar);
                }
                countView.setText(String.format("%d条动态", count));
            }
        };

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setViewPager(contentPager);

        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem returns the cached fragment, or builds a new one whose userInfo is null
                // and postCount is 1, in which case the header shows 1.
                TagTopicListFragment currFragment = (TagTopicListFragment) pagerAdapter.getItem(position);
                if (currFragment.userInfo != null) {
                    UserInfo loadedHeader = currFragment.userInfo;
                    if (!TextUtils.isEmpty(loadedHeader.avatar)) {
                        ImageLoader.load(avatarView, loadedHeader.avatar);
                    }
                }
                countView.setText(String.format("%d条动态", currFragment.postCount));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the static reference so start opens a page for the same tag again once this one
        // is destroyed.
        lastTagRef = null;
        super.onDestroy();
    }

    /**
     * Serves exactly two fragments: position 0 is the hot list (type 1) and position 1 the newest
     * list (type 2), both for the same tag.
     */
    public static class TagPagerAdapter extends FragmentPagerAdapter {
        public String[] titles = new String[]{"热门", "最新"};
        public Topic.TagItem tagItem;
        /**
         * Cache indexed by position; getCount returning 2 keeps positions inside this array.
         */
        public TagTopicListFragment[] fragments = new TagTopicListFragment[2];
        public TagTopicListFragment.TagListCallback listCallback;

        public TagPagerAdapter(@NonNull FragmentManager fm, Topic.TagItem item) {
            // 1 is FragmentPagerAdapter's behavior flag that resumes only the current page's
            // fragment.
            super(fm, 1);
            tagItem = item;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Builds each position's fragment only once; later calls return the cached one and do
            // not reset its callback.
            if (fragments[position] == null) {
                if (position == 0) {
                    TagTopicListFragment fragment = new TagTopicListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("list_type", 1);
                    bundle.putSerializable("tag_item", tagItem);
                    fragment.setArguments(bundle);
                    fragments[0] = fragment;
                } else {
                    TagTopicListFragment fragment = new TagTopicListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("list_type", 2);
                    bundle.putSerializable("tag_item", tagItem);
                    fragment.setArguments(bundle);
                    fragments[1] = fragment;
                }
                fragments[position].listCallback = listCallback;
            }
            return fragments[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TagTopicListFragment fragment = (TagTopicListFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            fragment.listCallback = listCallback;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
