/*
 * Collects a verification code for a phone number and, once four characters are entered, sends it
 * either as a login or as an account bind, then fetches the current user's profile. The phone
 * number and page type arrive as Intent extras set by the start methods and are read in onCreate,
 * and the page type decides which request runs. On a 200 reply the token is stored through
 * LoginHelper before the profile request is sent. The profile is then saved with the user id from
 * the first reply and that token, and the screen closes. Any other code shows the server message
 * as a toast and leaves the screen open for another try.
 */
package cn.garbevan.smartask.login;

import app.common2.AppContext;
import common.util.AppUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.protocols.AccountBindRequest;
import cn.garbevan.smartask.login.protocols.LoginGetMyInfoRequest;
import cn.garbevan.smartask.login.protocols.LoginPhoneNumRequest;
import cn.garbevan.smartask.login.views.CodeEditText;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.NetworkUtil;

/**
 * 手机验证码输入界面
 */
public class PhoneCodeActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the start methods and onCreate, so renaming one side alone makes
     * onCreate read a missing value.
     */
    private static final String EXTRA_PHONE_NUM = "phone";
    private static final String EXTRA_PAGE_TYPE = "page_type";

    private String mPhoneNum;
    private CodeEditText mCodeEt;
    /**
     * Starts in login mode; onCreate overwrites it from the Intent and falls back to the same
     * login value when no page type extra was put, as with the two-argument start.
     */
    private int mPageType = PhoneLoginActivity.TYPE_PAGE_LOGIN;


    /**
     * Adds no page type extra, so the screen runs in login mode.
     */
    public static void start(Context context, String phone) {
        Intent starter = new Intent(context, PhoneCodeActivity.class);
        starter.putExtra(EXTRA_PHONE_NUM, phone);
        MethodCompat.startActivity(context, starter);
    }

    /**
     * pageType is compared against PhoneLoginActivity's bind and auth types; any other value is
     * handled as a login.
     */
    public static void start(Context context, String phone, int pageType) {
        Intent starter = new Intent(context, PhoneCodeActivity.class);
        starter.putExtra(EXTRA_PHONE_NUM, phone);
        starter.putExtra(EXTRA_PAGE_TYPE, pageType);
        MethodCompat.startActivity(context, starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_phone_code);
        mPhoneNum = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PhoneLoginActivity.TYPE_PAGE_LOGIN);

        // The back button goes through onBackPressed, so it closes the screen the same way as the
        // system back key.
        setClickListener(R.id.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The layout must contain a CodeEditText with this id, or the cast fails.
        mCodeEt = (CodeEditText) findViewById(R.id.login_phone_code);
        mCodeEt.setOnTextInputListener(new CodeEditText.OnTextInputListener() {
            @Override
            public void onTextInput(String pwd) {
                // 输入满4位验证码后自动提交
                if (pwd.length() == 4) {
                    // The request fires each time the text is exactly four characters long. For
                    // example, "123" sends nothing, "1234" sends once, and deleting one character
                    // and retyping another sends again. Bind and auth both use requestBind.
                    if (mPageType == PhoneLoginActivity.TYPE_PAGE_BIND
                            || mPageType == PhoneLoginActivity.TYPE_PAGE_AUTH) {
                        requestBind(pwd);
                    } else {
                        requestLogin(pwd);
                    }
                }
            }
        });
        mCodeEt.requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * If the network check fails, a toast is shown and nothing is sent. Otherwise the login
     * request and the profile request are chained, and the profile request starts only after the
     * login reply returns 200.
     */
    private void requestLogin(String code) {
        if (!NetworkUtil.isNetworkAvailable()) {
            AppUtils.showToast(AppContext.get().getText(R.string.network_error_nonet));
            return;
        }
        new LoginPhoneNumRequest(mPhoneNum, code).send(new BaseRequest.ObjectCallBack<TokenInfo>() {
            @Override
            public void onResponse(int code, final String message, final TokenInfo result) {
                if (code == 200) {
                    final String userToken = result.getToken();
                    LoginHelper.getInstance().updateToken(userToken);
                    new LoginGetMyInfoRequest().send(new BaseRequest.ObjectCallBack<SelfUserInfo>() {
                        @Override
                        public void onResponse(int code, String message, SelfUserInfo result2) {
                            if (code == 200) {
                                // The profile reply is completed with the user id from the login
                                // reply and the token just stored, so the saved SelfUserInfo
                                // carries both.
                                result2.userId = result.userId;
                                result2.userToken = userToken;
                                LoginHelper.getInstance().setUserInfo(result2);
                                finish();
                            } else {
                                AppUtils.showToast(message);
                            }
                        }
                    });
                } else {
                    AppUtils.showToast(getContext(), message, 0);
                }
            }
        });
    }

    /**
     * Follows the same two-step flow as requestLogin but against the bind endpoint, and the page
     * type changes what happens after the profile arrives.
     */
    private void requestBind(String code) {
        if (!NetworkUtil.isNetworkAvailable()) {
            AppUtils.showToast(AppContext.get().getText(R.string.network_error_nonet));
            return;
        }
        new AccountBindRequest(mPhoneNum, code).send(new BaseRequest.ObjectCallBack<TokenInfo>() {
            @Override
            public void onResponse(int code, final String message, final TokenInfo result) {
                if (code == 200) {
                    final String userToken = result.getToken();
                    LoginHelper.getInstance().updateToken(userToken);
                    new LoginGetMyInfoRequest().send(new BaseRequest.ObjectCallBack<SelfUserInfo>() {
                        @Override
                        public void onResponse(int code, String message, SelfUserInfo result2) {
                            if (code == 200) {
                                result2.userId = result.userId;
                                result2.userToken = userToken;
                                // Only the bind page type marks the account as bound and shows the
                                // success toast; the auth page type just saves the profile and
                                // closes.
                                if (mPageType == PhoneLoginActivity.TYPE_PAGE_BIND) {
                                    LoginHelper.getInstance().setBindAccount();
                                    AppUtils.showToast("帐号绑定成功");
                                }
                                LoginHelper.getInstance().setUserInfo(null);
                                LoginHelper.getInstance().setUserInfo(result2);
                                finish();
                            } else {
                                AppUtils.showToast(message);
                            }
                        }
                    });
                } else {
                    AppUtils.showToast(getContext(), message, 0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
