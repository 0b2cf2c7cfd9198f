/*
 * Shows a user profile made of a header, a title bar that fades in as the app bar collapses, and
 * two tabs holding a topic list and a question list. Inside HomePageActivity it follows the
 * signed-in account through AccountManager listeners. In any other host activity it reads a
 * user_info or user_id argument. onViewCreated picks the user, calls setupViews, then
 * loadUserInfo, whose response rebinds the header, updates tab titles, may show a blacklist dialog
 * and reloads the tabs through refreshTabs. The static currentUserIdRef carries the user id to the
 * tab fragments when the pager creates them.
 */
package cn.garbevan.smartask.homepage.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garbevan.smartask.HomePageActivity;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.profile.activity.OtherProfileSettingActivity;
import cn.garbevan.smartask.homepage.profile.setting.SettingActivity;
import cn.garbevan.smartask.homepage.profile.views.ProfileUserInfoLayout;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import common.util.AppUtils;

import app.account.AccountManager;
import app.profile.ui.BlacklistCallback;
import cn.garbevan.smartask.homepage.profile.protocols.BlackListAddRequest;
import cn.garbevan.smartask.homepage.profile.protocols.BlackListRemoveRequest;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.base.BaseFragment;
import com.zalrimex.repository.network.BaseRequest;
import app.common2.DeviceUtils;
import app.common2.Logger;
import app.common2.ResourceUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseHomeFragment implements OnRefreshListener {

    public TitleBar titleBar;
    public ImageView rightImageView;
    public ProfileUserInfoLayout userInfoLayout;
    public SmartRefreshLayout refreshLayout;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    /**
     * Profile currently shown. It is null until an account or argument supplies it, and again
     * after logout. Each successful loadUserInfo response replaces it.
     */
    public UserInfo userInfo;

    /**
     * Static so the nested TabPagerAdapter can read it. It is set in onViewCreated and cleared in
     * onDestroyView, and it is shared by every instance of this fragment, so the most recently
     * created view's id wins.
     */
    public static WeakReference<String> currentUserIdRef;
    /**
     * Optional hook called after each successful profile load. It is only ever assigned from
     * outside this class.
     */
    public ProfileHostCallback hostCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for EventBus so onMessageEvent receives QuestionEvent; onDestroy unregisters.
        AppUtils.ensureEventRegistered(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The listener is added per created view and removed in onDestroyView. Its handlers touch
        // userInfoLayout, so they only run while the views exist.
        AccountManager.instance.listeners.add(userInfoListener);
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Login and bound-info updates are acted on only when hosted by HomePageActivity. The logout
     * handler skips that check.
     */
    public AccountManager.UserInfoListenerAdapter userInfoListener = new AccountManager.UserInfoListenerAdapter() {
        @Override
        public void onUserInfoBound(UserInfo newInfo) {
            if (!isHomePageActivity()) {
                return;
            }
            // Only the signed-in user's own info replaces the shown profile, and a fresh copy is
            // then fetched from the server.
            if (newInfo.isMyself()) {
                userInfo = newInfo;
                userInfo = newInfo;
                userInfoLayout.bindUserInfo(newInfo);
                loadUserInfo(newInfo.userId);
            }
        }

        @Override
        public void onLogin(UserInfo userInfo) {
            if (!isHomePageActivity()) {
                return;
            }
            ProfileFragment.this.userInfo = userInfo;
            userInfoLayout.bindUserInfo(userInfo);
            // On login the header is rebound and the tabs are reloaded for the new user id.
            // autoRefresh then triggers onRefresh, which reloads the profile and the visible tab.
            refreshTabs(ProfileFragment.this);
            refreshLayout.autoRefresh();
        }

        @Override
        public void onLogout() {
            // setUserInfo(null) clears the header without sending a request. refreshTabs then sees
            // a null user and only empties both lists.
            setUserInfo(null);
            refreshTabs(ProfileFragment.this);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.instance.listeners.remove(userInfoListener);
        // With the static ref cleared, later getItem calls set no user_id argument until a new
        // view stores one.
        currentUserIdRef = null;
    }

    @Override
    public void onDestroy() {
        AppUtils.unregisterEvent(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks the blacklist status, so the dialog reappears when returning to a
        // profile that is still blocked.
        if (userInfo != null) {
            showBlacklistDialog();
        }
    }

    /**
     * Delivered on the main thread, so the tab titles can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionEvent event) {
        // Only the home profile counts replies. A reply event raises questionCount by one locally,
        // for example from 4 to 5, and the tab title is redrawn without a server call.
        if (isHomePageActivity() && userInfo != null && userInfo.relation != null) {
            if (event.isReplyEvent()) {
                userInfo.relation.questionCount++;
                refreshTabTitles();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the home host the account's user is taken if it has an id. Other hosts prefer a
        // serialized user_info with an id and otherwise fall back to a plain user_id string.
        boolean isHostActivity = isHomePageActivity();
        String userId = null;
        Logger.log(null, "getArguments=" + getArguments());
        if (isHostActivity) {
            UserInfo homeUserInfo = AccountManager.instance.userInfo;
            if (homeUserInfo != null && !TextUtils.isEmpty(homeUserInfo.userId)) {
                userInfo = homeUserInfo;
                userId = homeUserInfo.userId;
            }
        } else if (getArguments() != null) {
            UserInfo info = (UserInfo) getArguments().getSerializable("user_info");
            if (info != null && !TextUtils.isEmpty(info.userId)) {
                // 当前是被访问的UserInfo
                userInfo = info;
                userId = info.userId;
            } else {
                // 当前UserId
                userId = getArguments().getString("user_id");
            }
        }
        // Outside home, with neither a user nor an id, the host is closed and nothing is set up.
        // On home with no signed-in user, setup continues, and loadUserInfo with a null id just
        // returns.
        if (!isHostActivity && userInfo == null && TextUtils.isEmpty(userId)) {
            Logger.log(null, "mUserInfo=null && mUserId=null");
            finishIfNotHome();
            return;
        }
        // 必须先setup View
        if (isHostActivity) {
            setupViews(true, true);
        } else {
            // Outside home, the second flag says whether the id belongs to the signed-in account.
            // It only decides which right icon is shown.
            setupViews(false, AccountManager.instance.isCurrentUser(userId));
        }
        // The id is stored before the pager creates its tabs, so getItem can pass it as an
        // argument.
        currentUserIdRef = new WeakReference<>(userId);
        // Cached info is drawn at once, and loadUserInfo then replaces it with the server copy.
        if (userInfo != null) {
            titleBar.setTitleText(userInfo.getNickName());
            userInfoLayout.bindUserInfo(userInfo);
            refreshTabTitles();
        }
        loadUserInfo(userId);
    }

    /**
     * Finds and wires every view. It must run before anything touches titleBar, userInfoLayout,
     * pagerAdapter or tabLayout, which is why onViewCreated calls it before binding or loading.
     */
    public final void setupViews(boolean isHostActivity, boolean myselfFirst) {
        userInfoLayout = (ProfileUserInfoLayout) findView(R.id.user_info_layout);
        titleBar = (TitleBar) findView(R.id.title_bar);
        // The ResourceUtil.initialized flag chooses between a fixed dark and a fixed light title
        // bar background.
        if (ResourceUtil.initialized) {
            titleBar.setTitleBarBackground(Color.parseColor("#232323"));
        } else {
            titleBar.setTitleBarBackground(Color.parseColor("#F0F0F0"));
        }
        rightImageView = titleBar.getRightImageView();
        // This branch checks the live host rather than the isHostActivity parameter. onViewCreated
        // passes the result of that same check, so the two agree.
        if (isHomePageActivity()) {
            titleBar.getLeftImageView().setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(R.drawable.icon_setting);
            titleBar.setOnRightImageViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingActivity.start(getActivity());
                }
            });
        } else {
            titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitIfNotHome(ProfileFragment.this);
                }
            });
        }

        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is off at this level, so pulling down only calls onRefresh on this fragment.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(appBarListener);

        viewPager = (ViewPager) findView(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(getChildFragmentManager()));
        viewPager.requestDisallowInterceptTouchEvent(true);

        tabLayout = (SlidingTabLayout) findView(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);

        // Right icon: on home it is settings; when viewing one's own profile elsewhere it is
        // hidden. Otherwise it is a more button that opens OtherProfileSettingActivity once a
        // profile is loaded.
        if (isHostActivity || myselfFirst) {
            if (isHostActivity) {
                rightImageView.setVisibility(View.VISIBLE);
                rightImageView.setImageResource(R.drawable.icon_setting);
            } else {
                // hide setting icon if myself in other user's profile
                rightImageView.setVisibility(View.GONE);
            }
        } else {
            rightImageView.setImageResource(R.drawable.icon_more);
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userInfo != null) {
                        OtherProfileSettingActivity.start(v.getContext(), userInfo);
                    }
                }
            });
        }
    }

    public AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // fade the title bar in as the header collapses
            float threshold = DeviceUtils.dpToPx(200);
            // Progress is how far the header has scrolled up, measured against 200dp. The offset
            // is 0 when expanded and negative while collapsing, so -100dp gives 0.5 and anything
            // past -200dp clamps to 1, fully opaque.
            float progress = offset * -1f / threshold;
            progress = progress > 1 ? 1 : progress < 0 ? 0 : progress;
            titleBar.backgroundView.setAlpha(progress);
            titleBar.titleView.setAlpha(progress);
            titleBar.bottomLine.setAlpha(progress);
        }
    };

    /**
     * Static wrapper so the back click listener can close the host through the fragment.
     */
    public static void exitIfNotHome(ProfileFragment fragment) {
        fragment.finishIfNotHome();
    }

    /**
     * Does nothing on HomePageActivity, so this fragment never closes the home screen.
     */
    public final void finishIfNotHome() {
        if (!isHomePageActivity()) {
            getActivity().finish();
        }
    }

    public final boolean isHomePageActivity() {
        return getActivity() instanceof HomePageActivity;
    }

    /**
     * Binds the header at once, where null clears it, and for a non-null user also refreshes it
     * from the server.
     */
    public void setUserInfo(@Nullable UserInfo userInfo) {
        this.userInfo = userInfo;
        userInfoLayout.bindUserInfo(userInfo);
        if (userInfo != null) {
            loadUserInfo(userInfo.userId);
        }
    }

    /**
     * An empty id closes a non-home host and sends nothing. Replies that arrive after the fragment
     * is detached are ignored through the isAdded check.
     */
    public final void loadUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            finishIfNotHome();
            return;
        }
        UserInfoRequest request = new UserInfoRequest(userId);
        request.send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int errorCode, String errorMessage, Object extra) {
                UserInfo newInfo = (UserInfo) extra;
                if (errorCode == 200 && isAdded()) {
                    userInfo = newInfo;
                    titleBar.setTitleText(userInfo.getNickName());
                    userInfoLayout.bindUserInfo(userInfo);
                    refreshTabTitles();
                    showBlacklistDialog();
                    if (hostCallback != null) {
                        hostCallback.onProfileLoaded(userInfo);
                    }
                    // Tabs are shown only when canVisit is true, the user is not blocked and
                    // signOffState is not 1. Otherwise the tab strip and pager are hidden and the
                    // tab lists are not reloaded.
                    if (userInfo.canVisit() && !userInfo.isBlocked() && userInfo.signOffState != 1) {
                        findView(R.id.tab_layout).setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                        refreshTabs(ProfileFragment.this);
                    } else {
                        findView(R.id.tab_layout).setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                    }
                } else if (errorCode == 123) {
                    // For this error code a toast is shown and a non-home host is closed, while
                    // the home activity stays open.
                    AppUtils.showToast("对方因违规操作，已被系统封号");
                    Activity parent = getActivity();
                    if (parent != null && !(parent instanceof HomePageActivity)) {
                        parent.finish();
                    }
                }
            }
        });
    }

    public final void refreshTabTitles() {
        // Needs a non-null userInfo. Titles change only when relation data exists and the profile
        // can be visited; for example questionCount 3 and topicCount 7 give "问答(3)" on tab 1 and
        // "动态(7)" on tab 0. Both the adapter titles and the tab strip are written, so getPageTitle
        // stays in step.
        if (userInfo.relation != null && userInfo.canVisit()) {
            String title = String.format("问答(%d)", userInfo.relation.questionCount);
            pagerAdapter.titles[1] = title;
            tabLayout.updateTabTitle(1, title);
            title = String.format("动态(%d)", userInfo.relation.topicCount);
            pagerAdapter.titles[0] = title;
            tabLayout.updateTabTitle(0, title);
        }
    }

    public static void refreshTabs(final ProfileFragment fragment) {
        // Reads the adapter's fragment slots directly. Slot 0 must hold a ProfileTopicListFragment
        // and slot 1 a ProfileQuestionListFragment, or the casts throw.
        ProfileTopicListFragment topicFragment = (ProfileTopicListFragment) fragment.pagerAdapter.fragments[0];
        ProfileQuestionListFragment questionFragment = (ProfileQuestionListFragment) fragment.pagerAdapter.fragments[1];
        if (fragment.userInfo == null) {
            if (topicFragment.topicListView != null && topicFragment.topicListView.adapter != null) {
                topicFragment.topicListView.adapter.clearItems();
            }
            if (questionFragment.questionAdapter != null) {
                questionFragment.questionAdapter.clearItems();
            }
            return;
        }

        String userId = fragment.userInfo.userId;
        // The topic tab reloads page 1 only when its view exists and it holds a different user,
        // has no adapter, has no items, or is showing cached data. Otherwise its current content
        // is kept.
        if (topicFragment.topicListView != null && (!TextUtils.equals(topicFragment.userId, userId) || topicFragment.topicListView.adapter == null || topicFragment.topicListView.adapter.getDataCount() <= 0 || topicFragment.showingCache)) {
            topicFragment.userId = userId;
            topicFragment.page = 1;
            topicFragment.loadTopics(topicFragment.topicListView, 1);
        }

        userId = fragment.userInfo.userId;
        // The question tab follows the same rule, checked against its adapter.
        if (questionFragment.questionAdapter != null && (!TextUtils.equals(questionFragment.userId, userId) || questionFragment.questionAdapter.isEmpty() || questionFragment.showingCache)) {
            questionFragment.userId = userId;
            questionFragment.page = 1;
            questionFragment.loadQuestions(questionFragment.page);
        }
        // The question tab always receives the current profile object, even when it does not
        // reload.
        questionFragment.userInfo = fragment.userInfo;

        UserInfo.Relation relation = fragment.userInfo.relation;
        // When the user has no topics but has questions, for example topicCount 0 and
        // questionCount 2, the pager jumps to the question tab.
        if (relation != null && relation.topicCount <= 0 && relation.questionCount > 0) {
            fragment.viewPager.setCurrentItem(1);
        }
    }

    /**
     * Requires a non-null userInfo. The dialog chosen depends on blacklistStatus, and any other
     * value shows nothing. In every dialog, the close button dismisses it and closes a non-home
     * host.
     */
    public final void showBlacklistDialog() {
        String blackStatusStr = userInfo.getBlackStatusStr();
        if (userInfo.blacklistStatus == 12) {
            // 对方将我拉黑
            AlertDialog.createDialogWithButtons(getContext(), "拉黑提醒", blackStatusStr + "，无法继续互动。", "关闭", "屏蔽对方").show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button index 0 is the close button. The other button sends the block request
                    // and hands the still-open dialog to the callback.
                    if (which == 0) {
                        dialog.dismiss();
                        Activity parent = getActivity();
                        if (parent != null && !(parent instanceof HomePageActivity)) {
                            parent.finish();
                        }
                    } else {
                        toggleBlock(dialog, true);
                    }
                }
            });
        } else if (userInfo.blacklistStatus == 11) {
            // 我将对方拉黑
            AlertDialog.createDialogWithButtons(getContext(), "拉黑提醒", "您已拉黑对方", "关闭", "解除").show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        dialog.dismiss();
                        Activity parent = getActivity();
                        if (parent != null && !(parent instanceof HomePageActivity)) {
                            parent.finish();
                        }
                    } else {
                        toggleBlock(dialog, false);
                    }
                }
            });
        } else if (userInfo.blacklistStatus == 13) {
            AlertDialog.createDialogWithButtons(getContext(), "拉黑提醒", "你们已互相拉黑了对方", "关闭").show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Activity parent = getActivity();
                    if (parent != null && !(parent instanceof HomePageActivity)) {
                        parent.finish();
                    }
                }
            });
        }
    }

    /**
     * The flag chooses between the add and remove request. BlacklistCallback receives this
     * fragment, the flag and the open dialog.
     */
    private void toggleBlock(final DialogInterface dialog, final boolean add) {
        BaseRequest request = null;
        if (add) {
            request = new BlackListAddRequest(userInfo.userId);
        } else {
            request = new BlackListRemoveRequest(userInfo.userId);
        }
        request.send(new BlacklistCallback(this, add, dialog));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The id comes from the loaded profile, else from the static ref, else an empty string. An
        // empty id makes loadUserInfo close a non-home host.
        String userId;
        if (userInfo != null) {
            userId = userInfo.userId;
        } else {
            userId = currentUserIdRef != null && currentUserIdRef.get() != null ? currentUserIdRef.get() : "";
        }
        loadUserInfo(userId);
        // With a profile, the visible tab refreshes and is handed the refresh layout. Without one,
        // the indicator is stopped here, since no tab reload will do it.
        if (userInfo != null) {
            BaseFragment fragment = pagerAdapter.fragments[viewPager.getCurrentItem()];
            if (fragment instanceof ProfileTopicListFragment) {
                ((ProfileTopicListFragment)fragment).onRefresh(refreshLayout);
            } else if (fragment instanceof ProfileQuestionListFragment) {
                ((ProfileQuestionListFragment)fragment).onRefresh(refreshLayout);
            }
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onTabClicked(View tab) {
        // Tapping the current tab again scrolls the visible list back to the top.
        BaseFragment fragment = pagerAdapter.fragments[viewPager.getCurrentItem()];
        if (fragment instanceof ProfileTopicListFragment) {
            ((ProfileTopicListFragment)fragment).topicListView.recyclerView.scrollToPosition(0);
        } else if (fragment instanceof ProfileQuestionListFragment) {
            ((ProfileQuestionListFragment)fragment).recyclerView.scrollToPosition(0);
        }
    }

    /**
     * instantiateItem overwrites the fragment slots with whatever the FragmentManager returns.
     * After a restore, the array therefore holds the restored fragments, and refreshTabs reaches
     * those.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Starting titles. refreshTabTitles overwrites both once relation counts are known.
         */
        public final String[] titles = new String[]{"动态", "问答(0)"};
        public final BaseFragment[] fragments = new BaseFragment[]{new ProfileTopicListFragment(), new ProfileQuestionListFragment()};

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Arguments are set only while the fragment's state is not saved, since setArguments
            // throws after that. The id is taken from the static ref.
            if (currentUserIdRef != null && currentUserIdRef.get() != null && !fragments[position].isStateSaved()) {
                // set user id
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_id", currentUserIdRef.get());
                fragments[position].setArguments(bundle);
            }
            return fragments[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position, or
            // otherwise calls getItem.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Implemented by a host that wants each successfully loaded profile.
     */
    public interface ProfileHostCallback {
        void onProfileLoaded(UserInfo userInfo);
    }

}
