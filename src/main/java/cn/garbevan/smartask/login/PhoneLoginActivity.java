/*
 * Runs one screen in four variants, chosen by the "page_type" extra: phone login, phone verify,
 * phone bind, and phone check. The variant sets the title and tip, picks the input mode, and
 * decides which request the submit button sends. The submit button sends AccountListRequest or
 * BindPhoneRequest. The send-code button sends SmsCodeRequest, using the area code chosen through
 * AreaCodeClickListener. Taps on the send-code button are throttled by lastSendTime, and the same
 * value drives the onTimer countdown. onResume closes the screen once the account state matches
 * the variant.
 */
package cn.garbevan.smartask.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.protocols.AccountListRequest;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;

import common.util.AppUtils;

import app.account.AccountListCallback;
import app.account.AccountListDirectCallback;
import app.account.AccountManager;
import app.account.PhoneLoginTokenCallback;
import app.account.SmsCodeSentCallback;
import app.account.request.BindPhoneRequest;
import app.account.request.SmsCodeRequest;

import app.common2.AppContext;
import app.common2.NetworkUtil;
import app.common2.TimerUtils;

public class PhoneLoginActivity extends BaseActivity implements TimerUtils.TimerListener {

    public TextView areaCodeView;
    public CompatEditView phoneInput;
    public CompatEditView codeInput;
    public TextView sendCodeButton;
    public TextView titleView, tipView, passwordLabel, forgotPasswordButton, switchModeButton;

    /**
     * When this is true, the second field takes a password and the send-code button is hidden.
     * When it is false, the field takes a 4-digit SMS code.
     */
    public boolean isCodeLogin = true;
    /**
     * This starts at 0, so the first send-code tap always passes the 60-second check.
     */
    public long lastSendTime;
    public int areaCode = 86;
    public int pageType = 1;
    /**
     * These hold the same numbers as the TYPE_PAGE values (2, 3, 4) and are compared with
     * pageType. onCreate also compares pageType against the literals 1 to 4.
     */
    public static int PAGE_VERIFY = 2;
    public static int PAGE_BIND = 3;
    public static int PAGE_CHECK = 4;
    public static final int TYPE_PAGE_LOGIN = 1, TYPE_PAGE_AUTH = 2, TYPE_PAGE_BIND = 3;

    public static void start(Context ctx, int pageType) {
        Intent it = new Intent();
        it.setClass(ctx, PhoneLoginActivity.class);
        it.putExtra("page_type", pageType);
        // An empty phone extra means onCreate leaves the phone field blank.
        it.putExtra("phone_num", "");
        AppUtils.startAnimatedActivity(ctx, it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with result code 10001 and non-null data is handled here. Any
        // other result is ignored.
        if (requestCode != 1000 || resultCode != 10001 || data == null) {
            return;
        }
        String password = data.getStringExtra("password");
        if (!TextUtils.isEmpty(password)) {
            String phone = phoneInput.getInputText();
            // This logs in with the phone number currently in the field and the returned password
            // string, passed as the second request argument. The third argument is left empty.
            new AccountListRequest(phone, password, "").send(new AccountListDirectCallback(this));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone);
        Intent intent = getIntent();
        pageType = intent.getIntExtra("page_type", 1);
        titleView = findViewById(R.id.title_view);
        tipView = findViewById(R.id.tip_view);
        setClickListener(R.id.close_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        phoneInput = findViewById(R.id.input_phone);
        codeInput = findViewById(R.id.input_password);
        sendCodeButton = findViewById(R.id.send_code);
        passwordLabel = findViewById(R.id.password_label);
        switchModeButton = findViewById(R.id.switch_to_password);
        forgotPasswordButton = findViewById(R.id.forget_password);
        String phone = getIntent().getStringExtra("phone_num");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        // Only the login page (1) keeps the mode switch and starts in password mode. Pages 2 to 4
        // force code mode and hide the switch. Any other value leaves the default texts and does
        // not call setLoginMode.
        if (pageType == 1) {
            titleView.setText("手机号登录");
            tipView.setText("未注册手机号验证后自动创建用户");
            switchModeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgotPasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            setLoginMode(true);
        } else if (pageType == 2) {
            titleView.setText("验证手机号");
            tipView.setText("验证手机后才能继续进行");
            setLoginMode(false);
            switchModeButton.setVisibility(View.GONE);
        } else if (pageType == 3) {
            titleView.setText("绑定手机号");
            tipView.setText("绑定手机后可以使用Popi全部功能");
            setLoginMode(false);
            switchModeButton.setVisibility(View.GONE);
        } else if (pageType == 4) {
            titleView.setText("手机号验证");
            tipView.setVisibility(View.GONE);
            setText(R.id.login_button, "下一步");
            setLoginMode(false);
            switchModeButton.setVisibility(View.GONE);
        }
        setClickListener(R.id.login_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getInputText();
                String input = codeInput.getInputText();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(input)) {
                    AppUtils.showToast("请完善信息再提交");
                    return;
                }
                // On the bind and verify pages, the countdown is stopped and the button reset even
                // when there is no network and nothing is sent.
                if (pageType == PAGE_BIND || pageType == PAGE_VERIFY) {
                    if (!NetworkUtil.isNetworkConnected(AppContext.get())) {
                        Context context = AppContext.get();
                        AppUtils.showToast(context, context.getText(R.string.network_unavailable), 0);
                    } else {
                        new BindPhoneRequest(phone, input).send(new PhoneLoginTokenCallback(PhoneLoginActivity.this));
                    }
                    TimerUtils.stopTimer(PhoneLoginActivity.this);
                    sendCodeButton.setText("获取验证码");
                } else if (pageType == PAGE_CHECK) {
                    new AccountListRequest(phone, "", input).send(new AccountListCallback(PhoneLoginActivity.this));
                } else {
                    // With isCodeLogin true, the input is a password, so it is hashed and sent in
                    // the second request slot. Otherwise, the raw code goes in the third slot.
                    if (isCodeLogin) {
                        String passwordHash = AccountManager.hashPassword(input);
                        new AccountListRequest(phone, passwordHash, "").send(new AccountListDirectCallback(PhoneLoginActivity.this));
                    } else {
                        new AccountListRequest(phone, "", input).send(new AccountListCallback(PhoneLoginActivity.this));
                        TimerUtils.stopTimer(PhoneLoginActivity.this);
                        sendCodeButton.setText("获取验证码");
                    }
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // Taps within 60 seconds of lastSendTime do nothing, with no toast. For example, a
                // tap 30000 ms after the last send is ignored.
                if (now - lastSendTime < 60 * 1000) {
                    return;
                }
                String phone = phoneInput.getInputText();
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast("请填写正确的手机号码");
                } else {
                    // The area code starts at 86 and changes only through the picker.
                    new SmsCodeRequest(areaCode, phone).send(new SmsCodeSentCallback(PhoneLoginActivity.this));
                }
            }
        });
        areaCodeView = findViewById(R.id.area_code);
        areaCodeView.setOnClickListener(new AreaCodeClickListener(this));
        switchModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoginMode(!isCodeLogin);
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = v.getContext();
                String phone = phoneInput.getInputText();
                // Opens a second copy of this screen as the check page, with the typed phone
                // number prefilled.
                int page = PhoneLoginActivity.PAGE_CHECK;
                Intent it = new Intent();
                it.setClass(ctx, PhoneLoginActivity.class);
                it.putExtra("page_type", page);
                it.putExtra("phone_num", phone);
                AppUtils.startAnimatedActivity(ctx, it);
            }
        });
        phoneInput.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once logged in, the bind page closes only when bindState equals
        // STATE_BIND_PHONE_ACCOUND, and the verify page closes only when isAccountBound() is true.
        // Every other page closes on any login.
        if (AccountManager.instance.isLoggedIn()) {
            if (pageType == PAGE_BIND) {
                boolean bindedAccount = AccountManager.instance.userInfo.bindState == SelfUserInfo.STATE_BIND_PHONE_ACCOUND;
                if (bindedAccount) {
                    finish();
                }
            } else if (pageType == PAGE_VERIFY) {
                if (AccountManager.instance.isAccountBound()) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Each switch clears the field, so text typed in one mode is never submitted in the other.
     */
    public final void setLoginMode(boolean isCodeMode) {
        isCodeLogin = isCodeMode;
        if (isCodeMode) {
            codeInput.setHint("请输入密码");
            codeInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
            codeInput.addLengthFilter(20, 1, 1, "最多20个字符");
            codeInput.setText("");
            sendCodeButton.setVisibility(View.GONE);
            passwordLabel.setText("登入密码：");
            switchModeButton.setText("验证码登录");
            forgotPasswordButton.setVisibility(View.VISIBLE);
            // The send-code button is hidden in password mode, so the countdown is stopped as
            // well.
            TimerUtils.stopTimer(this);
        } else {
            codeInput.setHint("请输入短信中的验证码");
            codeInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
            codeInput.addLengthFilter(4, 1, 1, "");
            codeInput.setText("");
            sendCodeButton.setVisibility(View.VISIBLE);
            passwordLabel.setText("验证码：");
            switchModeButton.setText("使用密码登录");
            forgotPasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimer(TimerUtils.TimerListener listener) {
        // Once the send-code button is hidden, or 60 seconds have passed, the label resets and the
        // timer stops. For example, at elapsed = 15000 ms the label shows 60 - 15 = 45. At 60000
        // ms it shows 0, and on the next tick it resets.
        if (sendCodeButton.getVisibility() == View.VISIBLE) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastSendTime;
            if (elapsed <= 60 * 1000) {
                sendCodeButton.setText(String.format("已发送(%d)", 60 - elapsed / 1000));
                return;
            }
        }
        sendCodeButton.setText("获取验证码");
        TimerUtils.stopTimer(this);
    }
}
