package cn.garbevan.smartask.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.discovery.DiscoveryTabFragment;
import cn.garbevan.smartask.homepage.message.MessageFragment;
import cn.garbevan.smartask.homepage.profile.ProfileFragment;
import cn.garbevan.smartask.homepage.questionlist.QuestionTabFragment;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.reddot.UnreadTagView;

import app.common.PrefsRegistry;
import f.a.c.homepage.HomepageNewTopicListener;
import f.a.c.homepage.HomepagePageListener;
import f.a.c.homepage.UnreadTagCallback;
import app.unread.UnreadTagManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;
import app.common2.DeviceUtils;
import app.common2.ThrottledClickListener;

import java.util.List;

public class HomepageFragment extends BaseFragment {
    public View tabDiscovery;
    public View tabHome;
    public View tabMessage;
    public TextView tabProfile;
    public TabPagerAdapter pagerAdapter;
    public UnreadTagManager.UnreadTagListener unreadListener;
    public UnreadTagView unreadTagDiscovery;
    public UnreadTagView unreadTagHome;
    public UnreadTagView unreadTagMessage;
    public UnreadTagView unreadTagProfile;
    public ViewPager viewPager;
    public ThrottledClickListener tabClickListener = new ThrottledClickListener() {
        @Override
        public void onClick(View v) {
            if (this.enabled) {
                long elapsedRealtime = System.currentTimeMillis();
                if (elapsedRealtime - this.lastClickTime < 400) {
                    // second tab click within 400 ms goes to the current page
                    TabPagerAdapter adapter = HomepageFragment.this.pagerAdapter;
                    int currentItem = HomepageFragment.this.viewPager.getCurrentItem();
                    BaseHomeFragment currentFragment = null;
                    if (currentItem >= 0 && currentItem < adapter.fragments.length) {
                        currentFragment = adapter.fragments[currentItem];
                    }
                    if (currentFragment != null) {
                        currentFragment.onTabClicked(v);
                    }
                }
                this.lastClickTime = elapsedRealtime;
            }
            int viewId = v.getId();
            this.enabled = false;
            if (viewId == R.id.tab_home) {
                HomepageFragment.this.viewPager.setCurrentItem(0, false);
                this.enabled = true;
            } else if (viewId == R.id.tab_discovery) {
                HomepageFragment.this.viewPager.setCurrentItem(1, false);
                this.enabled = true;
            } else if (viewId == R.id.tab_message) {
                HomepageFragment.this.viewPager.setCurrentItem(2, false);
                this.enabled = true;
            } else if (viewId == R.id.tab_profile) {
                HomepageFragment.this.viewPager.setCurrentItem(3, false);
                this.enabled = true;
            }
        }
    };

    public static void setSelectedTab(HomepageFragment fragment, int index) {
        fragment.updateTabSelection(index);
    }

    public final void updateTabSelection(int index) {
        this.tabHome.setSelected(false);
        this.tabDiscovery.setSelected(false);
        this.tabMessage.setSelected(false);
        this.tabProfile.setSelected(false);
        if (index == 0) {
            this.tabHome.setSelected(true);
        } else if (index == 1) {
            this.tabDiscovery.setSelected(true);
        } else if (index == 2) {
            this.tabMessage.setSelected(true);
        } else if (index == 3) {
            this.tabProfile.setSelected(true);
        }
    }

    public void showUserInfo(UserInfo user) {
        ProfileFragment profileFragment = (ProfileFragment) this.pagerAdapter.getItem(3);
        profileFragment.userInfo = user;
        profileFragment.userInfoLayout.setUserInfo(user);
        if (user != null) {
            profileFragment.loadUserInfo(user.userId);
        }
        if (user == null) {
            this.tabProfile.setText("未登录");
        } else {
            this.tabProfile.setText("我");
        }
        viewPager.setCurrentItem(1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, null);
    }

    @Override
    public void onDestroyView() {
        UnreadTagManager answerManager = UnreadTagManager.getInstance();
        UnreadTagManager.UnreadTagListener answerListener = this.unreadListener;
        List<UnreadTagManager.UnreadTagListener> answerListeners = answerManager.listenerMap.get("answer");
        if (answerListeners != null) {
            answerListeners.remove(answerListener);
        }
        UnreadTagManager questionManager = UnreadTagManager.getInstance();
        UnreadTagManager.UnreadTagListener questionListener = this.unreadListener;
        List<UnreadTagManager.UnreadTagListener> questionListeners = questionManager.listenerMap.get("question");
        if (questionListeners != null) {
            questionListeners.remove(questionListener);
        }
        UnreadTagManager messageManager = UnreadTagManager.getInstance();
        UnreadTagManager.UnreadTagListener messageListener = this.unreadListener;
        List<UnreadTagManager.UnreadTagListener> messageListeners = messageManager.listenerMap.get("message");
        if (messageListeners != null) {
            messageListeners.remove(messageListener);
        }
        PrefsRegistry.getPreferences().putInt("default_tab", this.viewPager.getCurrentItem());
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (DeviceUtils.isLowRamDevice(getContext()) && this.viewPager != null) {
            this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setOffscreenPageLimit(1);
            this.viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tagIndex", this.viewPager.getCurrentItem());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tabHome = view.findViewById(R.id.tab_home);
        this.tabDiscovery = view.findViewById(R.id.tab_discovery);
        this.tabMessage = view.findViewById(R.id.tab_message);
        this.tabProfile = view.findViewById(R.id.tab_profile);
        this.tabHome.setOnClickListener(this.tabClickListener);
        this.tabDiscovery.setOnClickListener(this.tabClickListener);
        this.tabMessage.setOnClickListener(this.tabClickListener);
        this.tabProfile.setOnClickListener(this.tabClickListener);

        this.unreadTagHome = view.findViewById(R.id.unread_home);
        this.unreadTagDiscovery = view.findViewById(R.id.unread_discovery);
        this.unreadTagMessage = view.findViewById(R.id.unread_message);
        this.unreadTagProfile = view.findViewById(R.id.unread_profile);

        this.viewPager = view.findViewById(R.id.view_pager);
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.addOnPageChangeListener(new HomepagePageListener(this));

        setClickListenerById(R.id.new_topic, new HomepageNewTopicListener(this));

        this.unreadListener = new UnreadTagCallback(this);
        UnreadTagManager.getInstance().addListener("answer", this.unreadListener);
        UnreadTagManager.getInstance().addListener("question", this.unreadListener);
        UnreadTagManager.getInstance().addListener("message", this.unreadListener);
        if (savedInstanceState != null && savedInstanceState.containsKey("tagIndex")) {
            updateTabSelection(savedInstanceState.getInt("tagIndex"));
        } else if (PrefsRegistry.getPreferences().getBoolean("is_first_use", false)) {
            this.viewPager.setCurrentItem(0);
        } else {
            int index = PrefsRegistry.getPreferences().getInt("default_tab", 1);
            if (index == 0) {
                this.viewPager.setCurrentItem(index);
            } else {
                this.viewPager.setCurrentItem(1);
            }
        }
        if (savedInstanceState == null || !savedInstanceState.containsKey("tagIndex")) {
            updateTabSelection(this.viewPager.getCurrentItem());
        }
    }

    public void selectTab(int index, String nearbyTab) {
        if (index >= 0 && index < this.pagerAdapter.fragments.length) {
            this.viewPager.setCurrentItem(index);
            if (!TextUtils.isEmpty(nearbyTab)) {
                this.pagerAdapter.fragments[index].onTabTextSet(nearbyTab);
            }
        }
    }

    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public BaseHomeFragment[] fragments = new BaseHomeFragment[4];

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return this.fragments.length;
        }

        @Override
        public Fragment getItem(int i) {
            if (fragments[i] == null) {
                switch (i) {
                    case 0:
                        fragments[i] = new QuestionTabFragment();
                        break;
                    case 1:
                        fragments[i] = new DiscoveryTabFragment();
                        break;
                    case 2:
                        fragments[i] = new MessageFragment();
                        break;
                    case 3:
                        fragments[i] = new ProfileFragment();
                        break;
                }
            }
            return fragments[i];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseHomeFragment fragment = (BaseHomeFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // pages are kept, super is not called
        }
    }
}
