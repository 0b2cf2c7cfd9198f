/*
 * Shows the logged-in user's avatar, background image, introduction and share code on a home tab,
 * and offers buttons that share or copy the user's question-box link. User data comes from the
 * LoginHelper singleton: it is read once when the view is built, and a login-state listener
 * redraws the views on login, logout and updates. The two edit fields commit on focus loss, and
 * focus is cleared when the soft keyboard closes, so closing the keyboard is what triggers a save.
 * Each save sends a request only when the value differs from the stored one; on success the stored
 * value is updated, on failure the field is reset to it.
 */
package cn.garbevan.smartask.homepage.main;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.BaseHomeFragment;
import cn.garbevan.smartask.homepage.main.protocols.ShareCodeModifyRequest;
import cn.garbevan.smartask.homepage.profile.protocols.UserInfoEditRequest;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.share.ShareHelper;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.repository.image.ImageLoader;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.ResourceUtil;
import com.zalrimex.utils.ViewUtil;
import com.zalrimex.views.CompatEditView;
import app.common2.AppInfoUtil;
import app.common2.KeyboardUtils;
import com.zalrimex.utils.KeyboardUtil;
import common.util.AppUtils;

public class MainFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Holds the share code, the path segment appended to the share link; edits take effect only
     * after the server accepts them.
     */
    private CompatEditView mShareCodeEt;
    private CompatEditView mIntroduceEt;

    /**
     * Calls showUserInfo, which looks up views, so it must be registered only while the view
     * exists: it is attached in onViewCreated and detached in onDestroyView.
     */
    private LoginHelper.OnUserInfoStateListener mUserStateListener = new LoginHelper.OnUserInfoStateListener() {
        @Override
        public void onLogin(SimpleUserInfo userInfo) {
            super.onLogin(userInfo);

            showUserInfo(userInfo);
        }

        @Override
        public void onLogout() {
            super.onLogout();

            // A null user clears both images and the introduction; the share code field keeps its
            // last text.
            showUserInfo(null);
        }

        @Override
        public void onUserInfoUpdate(SimpleUserInfo userInfo) {
            super.onUserInfoUpdate(userInfo);

            showUserInfo(userInfo);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_tab_main_layout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setClickListener(R.id.home_main_link, this);
        setClickListener(R.id.home_main_wechat, this);
        setClickListener(R.id.home_main_weibo, this);
        setClickListener(R.id.home_main_qq, this);
        setClickListener(R.id.home_main_tiktok, this);
        setClickListener(R.id.home_main_zone, this);
        setClickListener(R.id.home_main_lofter, this);
        setClickListener(R.id.home_main_timeline, this);
        setClickListener(R.id.home_main_other, this);

        // Buttons whose target app is not installed are hidden; this one package check hides two
        // buttons, the chat and timeline shares.
        if (!AppInfoUtil.isPackageInstalled(getContext(), "com.tencent.mm")) {
            findViewById(R.id.home_main_wechat).setVisibility(View.GONE);
            findViewById(R.id.home_main_timeline).setVisibility(View.GONE);
        }

        if (!AppInfoUtil.isPackageInstalled(getContext(), "com.sina.weibo")) {
            findViewById(R.id.home_main_weibo).setVisibility(View.GONE);
        }

        if (!AppInfoUtil.isPackageInstalled(getContext(), "com.tencent.mobileqq")) {
            findViewById(R.id.home_main_qq).setVisibility(View.GONE);
        }

        if (!AppInfoUtil.isPackageInstalled(getContext(), "com.ss.android.ugc.aweme")) {
            findViewById(R.id.home_main_tiktok).setVisibility(View.GONE);
        }

        if (!AppInfoUtil.isPackageInstalled(getContext(), "com.qzone")) {
            findViewById(R.id.home_main_zone).setVisibility(View.GONE);
        }

        // Registered before the initial showUserInfo below, so an update arriving after that call
        // still reaches the views.
        LoginHelper.getInstance().attachUserStateListener(mUserStateListener);

        // share code edit 相关
        mShareCodeEt = (CompatEditView) findViewById(R.id.home_popi_url);
        mIntroduceEt = (CompatEditView) findViewById(R.id.home_introduction);

        mShareCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus loss commits. An empty code shows a toast and restores the stored
                // code without a request; an unchanged code does nothing; a changed code asks for
                // confirmation first.
                if (!hasFocus) {
                    // Trimmed before comparing, so " abc " matches a stored "abc" and sends
                    // nothing.
                    final String shareCode = mShareCodeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(shareCode)) {
                        AppUtils.showToast("空间地址不能为空");
                        mShareCodeEt.setText(LoginHelper.getInstance().getShareCode());
                    } else if (!TextUtils.equals(shareCode, LoginHelper.getInstance().getShareCode())) {
                        AlertDialog.newInstance(getContext(), "修改链接",
                                "链接地址修改后，他人将无法通过历史的提问箱地址向你提问。",
                                "取消修改", "确定")
                                .show(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A which value of 1 saves the new code; any other value
                                        // reverts the field to the stored code. The dialog is
                                        // dismissed in both cases.
                                        if (which == 1) {
                                            saveShareCode(shareCode);
                                        } else {
                                            mShareCodeEt.setText(LoginHelper.getInstance().getShareCode());
                                        }
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });

        mShareCodeEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down hides the keyboard and consumes the event, so no newline is
                // typed; the save then follows through the keyboard observer clearing focus.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboardForView(mShareCodeEt);
                    return true;
                }

                return false;
            }
        });

        mIntroduceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the share code, an empty introduction is allowed and is passed on;
                // saveIntroduce decides whether it differs from the stored one.
                if (!hasFocus) {
                    final String introduce = mIntroduceEt.getText().toString().trim();
                    saveIntroduce(introduce);
                }
            }
        });

        mIntroduceEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboardForView(mIntroduceEt);
                    return true;
                }

                return false;
            }
        });

        // Initial fill from the cached user info, which may be null and then clears the views.
        showUserInfo(LoginHelper.getInstance().getUserInfo());

        KeyboardUtil.bind(getActivity(), new KeyboardUtil.KeyboardHeightObserver() {
            @Override
            public void onKeyboardHeightChanged(int height, int orientation) {
                LogUtil.d("height=" + height);
                // A height of zero or less is treated as the keyboard closing; clearing focus on
                // both fields fires their focus listeners, which commit any edit. For example,
                // Enter hides the keyboard, the height reports 0, clearFocus runs and
                // onFocusChange(false) saves.
                if (height <= 0) {
                    mIntroduceEt.clearFocus();
                    mShareCodeEt.clearFocus();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LoginHelper.getInstance().detachUserStateListener(mUserStateListener);

        super.onDestroyView();
    }

    /**
     * Any non-null argument must really be a UserInfo, because the background and introduction
     * fields are read through casts that would otherwise throw ClassCastException.
     */
    private void showUserInfo(SimpleUserInfo userInfo) {
        ImageView headIm = (ImageView) findViewById(R.id.home_main_head_img);
        ImageView bgIm = (ImageView) findViewById(R.id.home_main_head_img_bg);

        if (userInfo != null) {
            ViewUtil.showImage(headIm, userInfo.avatar, R.drawable.ic_default_head);

            // 设置背景
            ImageLoader.with(bgIm)
                    .load(((UserInfo) userInfo).customBgPic)
                    .into(bgIm);

            // 文本
            mIntroduceEt.setText(((UserInfo) userInfo).production);
            mShareCodeEt.setText(userInfo.sharecode);
        } else {
            // Clears images by drawable; the avatar placeholder is not shown here.
            headIm.setImageDrawable(null);
            bgIm.setImageDrawable(null);

            // 文本
            mIntroduceEt.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch performs its action and then logs a click event whose share_type names the
        // button.
        int id = v.getId();
        if (id == R.id.home_main_link) {
            AppUtils.copyToClipboard(getShareUrl());
            AppUtils.showToast("链接已复制完成");
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "copy_link");
        } else if (id == R.id.home_main_weibo) {
            // The int is passed unchanged to ShareHelper.shareUrl as the share target type.
            share(3);
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "weibo");
        } else if (id == R.id.home_main_timeline) {
            share(2);
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "timeline");
        } else if (id == R.id.home_main_wechat) {
            share(1);
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "wechat");
        } else if (id == R.id.home_main_zone) {
            share(4);
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "qzone");
        } else if (id == R.id.home_main_qq) {
            share(5);
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "qq");
        } else if (id == R.id.home_main_tiktok) {
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "tiktok");
        } else if (id == R.id.home_main_lofter) {
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "lofter");
        } else if (id == R.id.home_main_other) {
            // The system text-share path builds its own message, embedding the same link as the
            // other buttons.
            ShareHelper.shareText(getContext(), String.format("Ask me anything!欢迎向我匿名提问：%s\n" +
                    "——来自popi匿名提问箱", getShareUrl()));
            StatHelper.onClickEvent("OWNURL_SHARE", "share_type", "other");
        }
    }

    private String getShareUrl() {
        // Built from the stored share code, not from the field text, so an unsaved edit is never
        // shared; a stored code "abc" yields the fixed base address followed by "abc".
        return "https://www.askbox.example/" + LoginHelper.getInstance().getShareCode();
    }

    private String getShareText() {
        return String.format("Ask me anything!欢迎向我匿名提问：%s\n" +
                "——来自Popi匿名提问箱", getShareUrl());
    }

    /**
     * Builds a summary and a text containing the user name and link, then shares with a thumbnail.
     * When an avatar URL exists it is loaded asynchronously and the share runs inside the
     * callback, so the share waits for the load; a missing avatar or a failed load falls back to
     * the launcher icon bitmap.
     */
    private void share(int type) {
        final String url = getShareUrl();
        final String summary = "我在玩Popi提问箱";
        final String text = String.format("Ask me anything! 来自%s的Popi提问箱：%s",
                LoginHelper.getInstance().getUserName(),
                url);

        final String imageUrl = LoginHelper.getInstance().getUserAvatar();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(getContext())
                    .load(imageUrl)
                    .into(new ImageLoader.Callback<View, Bitmap>() {
                        @Override
                        protected void onLoadCompleted(View view, Bitmap bitmap, int width, int height) {
                            ShareHelper.shareUrl(getContext(), type, url, summary, text, bitmap);
                        }

                        @Override
                        protected void onLoadFailed(View view, Drawable drawable) {
                            Bitmap bitmap = ResourceUtil.getBitmap(R.drawable.ic_launcher);
                            ShareHelper.shareUrl(getContext(), type, url, summary, text, bitmap);
                        }
                    });
        } else {
            Bitmap bitmap = ResourceUtil.getBitmap(R.drawable.ic_launcher);
            ShareHelper.shareUrl(getContext(), type, url, summary, text, bitmap);
        }
    }

    private void saveShareCode(final String shareCode) {
        // Guards against a request for an unchanged code; the focus listener checks this too, but
        // the dialog can return after the stored code has changed.
        if (TextUtils.equals(shareCode, LoginHelper.getInstance().getShareCode())) {
            return;
        }

        new ShareCodeModifyRequest(shareCode).send(new BaseRequest.ObjectCallBack() {

            @Override
            public void onResponse(int code, String msg, Object data) {
                // Only code 200 counts as success; it updates the stored share code, so later
                // getShareUrl calls use the new value.
                if (code == 200) {
                    LoginHelper.getInstance().updateShareCode(shareCode);
                    AppUtils.showToast("修改成功");
                } else {
                    // Any other code shows the server message and puts the stored code back into
                    // the field.
                    AppUtils.showToast(msg);
                    mShareCodeEt.setText(LoginHelper.getInstance().getShareCode());
                }
            }
        });
    }

    private void saveIntroduce(final String introduce) {
        // A null stored introduction is treated as "", so an empty field with no introduction on
        // record sends nothing.
        if (TextUtils.equals(introduce, LoginHelper.getInstance().getProduction() == null ? "" : LoginHelper.getInstance().getProduction())) {
            return;
        }

        UserInfoEditRequest request = new UserInfoEditRequest();
        request.setIntroduce(introduce);
        request.send(new BaseRequest.ObjectCallBack() {
            @Override
            public void onResponse(int code, String msg, Object data) {
                if (code == 200) {
                    SimpleUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
                    // Success patches the production field on the cached user object in place; if
                    // no user is cached, only the toast is shown.
                    if (userInfo != null) {
                        ((UserInfo) userInfo).production = introduce;
                    }
                    AppUtils.showToast("修改成功");
                } else {
                    AppUtils.showToast(msg);
                    // On failure the field is reset to the stored introduction, discarding the
                    // rejected edit.
                    mIntroduceEt.setText(LoginHelper.getInstance().getProduction());
                }
            }
        });
    }
}
