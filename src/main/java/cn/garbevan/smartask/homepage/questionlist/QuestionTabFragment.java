/*
 * Home tab for the question box. When logged out it shows a login button and hides the box tips.
 * When logged in it hosts a QuestionListFragment for the chosen list type in a child container,
 * shows tips according to h5Question, and may prompt once to turn on WeChat notifications. The
 * account listener is added in onViewCreated and removed in onDestroyView; on logout it drops the
 * child list and resets the type to 1. The type chooser calls back into select, which swaps the
 * child fragment.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.question.box.QuestionBoxEnableCallback;
import app.question.box.WechatNotifyListener;
import app.question.ui.dialog.TypeChooserDialog;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import cn.garbevan.smartask.login.SelfUserInfo;
import cn.garbevan.smartask.question.QuestionBoxEditActivity;
import cn.garbevan.smartask.question.QuestionListFragment;
import cn.garbevan.smartask.question.search.QuestionSearchActivity;
import cn.garbevan.smartask.question.views.QuestionBoxCloseDialog;
import cn.garbevan.smartask.question.views.QuestionBoxShareDialog;

import com.zalrimex.views.AlertDialog;

/**
 * 首页提问箱 tab: 提问箱状态、入口按钮和四类问题列表
 */
public class QuestionTabFragment extends BaseHomeFragment implements View.OnClickListener, TypeChooserDialog.OnTypeSelectedListener {
    /**
     * Cleared just before the WeChat prompt shows, so the prompt appears at most once per fragment
     * instance.
     */
    public boolean wechatNotifyEnabled = true;
    /**
     * Type used when onResume has to recreate the list; reset to 1 on logout.
     */
    public int listType = 1;
    /**
     * Current child list, or null while logged out or before one is created.
     */
    public QuestionListFragment listFragment;
    /** The account is cleared: the previous user's list goes, the login button shows. */
    public final AccountManager.UserInfoListener accountListener = new AccountManager.UserInfoListenerAdapter() {
        @Override
        public void onLogout() {
            if (listFragment != null) {
                // commitAllowingStateLoss lets the removal go through even if the logout arrives
                // after state was saved.
                getChildFragmentManager().beginTransaction().remove(listFragment).commitAllowingStateLoss();
                listFragment = null;
            }
            listType = 1;
            showLoggedOut();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListenerById(R.id.login_btn, this);
        setClickListenerById(R.id.enable_box_btn, this);
        setClickListenerById(R.id.search_btn, this);
        setClickListenerById(R.id.share_box_btn, this);
        setClickListenerById(R.id.edit_box_btn, this);
        setClickListenerById(R.id.entry_switch_btn, this);
        setClickListenerById(R.id.type_chooser_btn, this);
        // After recreation the child fragment manager may already hold the list, and reusing it
        // avoids stacking a second copy; logged-out users get no list here.
        Fragment current = getChildFragmentManager().findFragmentById(R.id.question_list_container);
        if (current instanceof QuestionListFragment) {
            listFragment = (QuestionListFragment) current;
        } else if (AccountManager.instance.isLoggedIn()) {
            select(1, "收到的提问");
        }
        // Added here and removed in onDestroyView, so the listener only runs while this view
        // exists.
        AccountManager.instance.listeners.add(accountListener);
    }

    @Override
    public void onDestroyView() {
        AccountManager.instance.listeners.remove(accountListener);
        super.onDestroyView();
    }

    public void showLoggedOut() {
        findView(R.id.login_btn).setVisibility(View.VISIBLE);
        findView(R.id.layout_question_box_share_tip).setVisibility(View.GONE);
        findView(R.id.layout_question_box_tip).setVisibility(View.GONE);
        findView(R.id.layout_question_quote_tip).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        SelfUserInfo userInfo = AccountManager.instance.userInfo;
        if (userInfo == null) {
            showLoggedOut();
            return;
        }
        findView(R.id.login_btn).setVisibility(View.GONE);
        // Recreates the list after a logout and login, using the remembered listType.
        if (listFragment == null) {
            select(listType, "收到的提问");
        }
        // With h5Question 1 the share tip becomes INVISIBLE, keeping its space, and the other two
        // tips show; any other value shows only the share tip.
        if (userInfo.h5Question == 1) {
            findView(R.id.layout_question_box_share_tip).setVisibility(View.INVISIBLE);
            findView(R.id.layout_question_box_tip).setVisibility(View.VISIBLE);
            findView(R.id.layout_question_quote_tip).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.layout_question_box_share_tip).setVisibility(View.VISIBLE);
            findView(R.id.layout_question_box_tip).setVisibility(View.GONE);
            findView(R.id.layout_question_quote_tip).setVisibility(View.GONE);
        }
        // Prompts only if it has not shown yet here, the account's wechatPush is not 1, and the
        // local setting_notify_wechat flag is false.
        if (wechatNotifyEnabled && userInfo.wechatPush != 1
                && !PrefsRegistry.getSettings().getBoolean("setting_notify_wechat", false)) {
            wechatNotifyEnabled = false;
            AlertDialog.createDialogWithButtons(getContext(), "开启微信通知",
                    "开启微信通知后，收到新提问时会第一时间通过微信提醒你", "暂不", "去开启")
                    .show(new WechatNotifyListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        SelfUserInfo userInfo = AccountManager.instance.userInfo;
        switch (v.getId()) {
            case R.id.login_btn:
                AccountManager.instance.requireLogin(null);
                break;
            case R.id.enable_box_btn:
                // Sends h5Question=1 through execute; the callback receives this fragment and the
                // context.
                UserInfoEditRequest request = new UserInfoEditRequest();
                request.params.put("h5Question", "1");
                request.execute(new QuestionBoxEnableCallback(this, getContext()));
                break;
            case R.id.search_btn:
                QuestionSearchActivity.start(getContext());
                break;
            case R.id.share_box_btn:
                QuestionBoxShareDialog.newInstance(getContext(), 3);
                break;
            case R.id.edit_box_btn:
                // Passes 1 when there is no user or no sharecode yet, and 2 otherwise.
                QuestionBoxEditActivity.start(getContext(), userInfo == null || TextUtils.isEmpty(userInfo.sharecode) ? 1 : 2);
                break;
            case R.id.entry_switch_btn:
                new QuestionBoxCloseDialog().attachContext(getContext());
                break;
            case R.id.type_chooser_btn:
                TypeChooserDialog dialog = new TypeChooserDialog(v.getContext());
                dialog.listener = this;
                dialog.showAsDropDown(v, 0, 0);
                break;
        }
    }

    @Override
    public void select(int type, String typeName) {
        listType = type;
        ((TextView) findView(R.id.type_chooser_btn)).setText(typeName + " ▾");
        listFragment = QuestionListFragment.newInstance(type);
        getChildFragmentManager().beginTransaction().replace(R.id.question_list_container, listFragment).commitAllowingStateLoss();
    }

    @Override
    public void onTabClicked(View tab) {
        // Forwarded only while the child list is attached; otherwise the tab click is dropped.
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.onTabClicked(tab);
        }
    }
}
