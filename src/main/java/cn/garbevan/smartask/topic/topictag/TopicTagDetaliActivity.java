/*
 * Shows the detail screen for one topic tag. It reads a TagItem from the launching intent, titles
 * the bar with the tag name, and hosts two TagTopicListFragment pages in a ViewPager with matching
 * tabs. The cover image and the count text are updated in two ways: from the fragments' data-load
 * callback, and on page selection, from values the selected fragment already holds. The adapter
 * creates and caches both fragments and hands each one the activity's data-load listener.
 */
package cn.garbevan.smartask.topic.topictag;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.image.ImageLoader;
import app.common2.DeviceUtils;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.ResourceUtil;
import com.zalrimex.views.TitleBar;
import com.google.android.material.tabs.TabLayout;

public class TopicTagDetaliActivity extends BaseActivity
{
	/**
	 * Key under which start stores the tag item and onCreate reads it back with
	 * getSerializableExtra.
	 */
	private static final String EXTRA_TAG_ITEM = "EXTRA_TAG_ITEM";

	private Topic.TagItem mTagItem;

	private ImageView mTopImageView;
	private TextView mTotalTv;
	private ViewPagerAdapter mAdapter;

	/**
	 * The tag item travels as a Serializable extra, so any TagItem passed here must survive that
	 * round trip.
	 */
	public static void start(Context context, Topic.TagItem tagItem)
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA_TAG_ITEM, tagItem);
		intent.setClass(context, TopicTagDetaliActivity.class);
		MethodCompat.startActivity(context, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.discovery_topic_tag_detail);

		mTagItem = (Topic.TagItem) getIntent().getSerializableExtra(EXTRA_TAG_ITEM);
		// Without a tag item, setup stops after the layout is inflated, so the screen has no
		// title, pages or listeners.
		if (mTagItem == null)
		{
			return;
		}

		TitleBar titleBar = findViewById(R.id.titlebar);
		// Removes every '#' from the name and adds one in front, so "#music#" becomes "#music".
		titleBar.setTitleText(String.format("#%s", mTagItem.name.replaceAll("#", "")));
		titleBar.setOnLeftImageViewClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mTopImageView = findViewById(R.id.topic_tag_cover);
		mTotalTv = findViewById(R.id.topic_tag_count);

		ViewPager viewPager = findViewById(R.id.view_pager);
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTagItem);
		viewPager.setAdapter(mAdapter);
		// Either page's fragment can call this. The cover changes only when the top user has a
		// non-empty avatar, so otherwise the earlier image stays, while the count text is always
		// replaced.
		mAdapter.setDataLoadListener(new TagTopicListFragment.OnDataLoadListener()
		{
			@Override
			public void onData(SimpleUserInfo top_topic_user, int count)
			{
				if (top_topic_user != null && !TextUtils.isEmpty(top_topic_user.avatar))
				{
					ImageLoader.showImage(mTopImageView, top_topic_user.avatar);
				}

				mTotalTv.setText(String.format("%d条动态", count));
			}
		});

		TabLayout tabLayout = findViewById(R.id.tag_detail_tab);
		// Indicator is 42x4 dp with 3 dp rounded corners; setTabIndicatorFullWidth(false) keeps it
		// at its own width instead of spanning the tab.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(DeviceUtils.dpToPx(3));
		drawable.setSize(DeviceUtils.dpToPx(42), DeviceUtils.dpToPx(4));

		tabLayout.setSelectedTabIndicator(drawable);
		tabLayout.setTabIndicatorFullWidth(false);
		tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor(R.color.popi_black));
		// Tab labels come from the adapter's getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// getItem returns the cached fragment, so the header shows what that page already
				// loaded, such as getTotalCount, without waiting for a new callback. The cast
				// holds because the adapter only creates TagTopicListFragment.
				TagTopicListFragment fragment = (TagTopicListFragment)mAdapter.getItem(position);
				SimpleUserInfo top_topic_user = fragment.getTopUserInfo();
				if (top_topic_user != null && !TextUtils.isEmpty(top_topic_user.avatar))
				{
					ImageLoader.showImage(mTopImageView, top_topic_user.avatar);
				}

				mTotalTv.setText(String.format("%d条动态", fragment.getTotalCount()));
			}
		});
	}

	/**
	 * Fixed two-page adapter; mFragments caches each page's fragment by position so the activity
	 * can read data back from it.
	 */
	private static class ViewPagerAdapter extends FragmentPagerAdapter
	{
		private String[] TITLE = {"热门", "最新"};
		/**
		 * Filled lazily by getItem, or by instantiateItem when the fragment manager restores an
		 * existing fragment.
		 */
		private TagTopicListFragment mFragments[] = new TagTopicListFragment[2];
		private Topic.TagItem mTagItem;
		TagTopicListFragment.OnDataLoadListener mDataLoadListener;

		public void setDataLoadListener(TagTopicListFragment.OnDataLoadListener mDataLoadListener)
		{
			this.mDataLoadListener = mDataLoadListener;
		}

		public ViewPagerAdapter(@NonNull FragmentManager fm, Topic.TagItem tagItem)
		{
			// With this behavior, only the visible page's fragment is resumed; the other page
			// stays started.
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			mTagItem = tagItem;
		}

		@Override
		public Fragment getItem(int position)
		{
			// Position 0 builds a fragment with type 1 and position 1 with type 2; the listener
			// attached here is whatever was set at that moment, and instantiateItem sets it again.
			if (mFragments[position] == null)
			{
				if (position == 0)
				{
					mFragments[0] = new TagTopicListFragment(mTagItem, 1);
				}
				else
				{
					mFragments[1] = new TagTopicListFragment(mTagItem, 2);
				}

				mFragments[position].setDataLoadListener(mDataLoadListener);
			}

			return mFragments[position];
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position)
		{
			// After recreation the fragment manager hands back restored fragments without calling
			// getItem, so cache whatever is attached and give it the listener.
			TagTopicListFragment fragment = (TagTopicListFragment) super.instantiateItem(container, position);
			mFragments[position] = fragment;
			fragment.setDataLoadListener(mDataLoadListener);
			return fragment;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position)
		{
			// Valid only for positions 0 and 1, matching getCount.
			return TITLE[position];
		}

		@Override
		public int getCount()
		{
			// Must match the lengths of TITLE and mFragments, which both hold two entries.
			return 2;
		}
	}
}
