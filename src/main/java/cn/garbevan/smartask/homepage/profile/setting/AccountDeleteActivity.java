/*
 * Lets the user apply to delete the account with a reason and an SMS code, or withdraw a pending
 * application. onCreate draws state 0 at once. AccountDetailRequest then supplies the bound phone
 * and the current status, and updateState turns that status into which layout and buttons show.
 * Sending a code needs that phone, and submitting needs both trimmed fields filled. The submit and
 * withdraw replies go to callbacks that receive this activity.
 */
package cn.garbevan.smartask.homepage.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseRequest;

import app.account.request.SmsCodeRequest;
import app.profile.setting.AccountCancelCallback;
import app.profile.setting.AccountDeleteCallback;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.protocols.AccountDeleteCancelRequest;
import cn.garbevan.smartask.homepage.profile.protocols.AccountDeleteRequest;
import cn.garbevan.smartask.homepage.profile.protocols.AccountDetailRequest;
import common.util.AppUtils;

/**
 * 注销帐号: 申请 (原因 + 短信验证码) 或撤销申请
 */
public class AccountDeleteActivity extends BaseActivity {

    /**
     * Last status from the detail reply; stays 0 if that reply fails.
     */
    public int state;
    /**
     * Bound phone from the detail reply; null until it arrives or if it fails, which makes
     * send-code show the bind prompt.
     */
    public String phone;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountDeleteActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
        final EditText reasonInput = findViewById(R.id.input_reason);
        final EditText codeInput = findViewById(R.id.input_code);
        setClickListener(R.id.send_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast("请先绑定手机号");
                    return;
                }
                // 86 and the phone are passed to SmsCodeRequest as they are; success and failure
                // both end in a toast, with the server message on failure.
                new SmsCodeRequest(86, phone).send(new BaseRequest.HttpResponseCallback() {
                    @Override
                    public void onResponse(int code, String msg, Object data) {
                        AppUtils.showToast(code == 200 ? "验证码发送成功" : msg);
                    }
                });
            }
        });
        setClickListener(R.id.submit_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty and
                // nothing is sent.
                if (TextUtils.isEmpty(reason) || TextUtils.isEmpty(code)) {
                    AppUtils.showToast("请完善信息再提交");
                    return;
                }
                new AccountDeleteRequest(code, reason).send(new AccountDeleteCallback(AccountDeleteActivity.this));
            }
        });
        setClickListener(R.id.withdraw_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountDeleteCancelRequest().send(new AccountCancelCallback(AccountDeleteActivity.this));
            }
        });
        // Draws one consistent layout while the detail request is pending.
        updateState(0);
        new AccountDetailRequest().send(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int code, String msg, Object data) {
                AccountDetailRequest.Resp resp = (AccountDetailRequest.Resp) data;
                // A failed or empty reply leaves state and phone as they were.
                if (code == 200 && resp != null) {
                    phone = resp.phone;
                    state = resp.status;
                    updateState(state);
                }
            }
        });
    }

    /**
     * With the three constants distinct: STATE_IDEL shows only the apply layout; STATE_DELETING
     * shows the pending layout with 申请中 and the withdraw button; STATE_DELETED shows the pending
     * layout with 已注销 and no withdraw button; any other value shows the pending layout with 申请中
     * and no withdraw button.
     */
    public void updateState(int state) {
        findViewById(R.id.apply_layout).setVisibility(state == AccountDetailRequest.STATE_IDEL ? View.VISIBLE : View.GONE);
        findViewById(R.id.pending_layout).setVisibility(state == AccountDetailRequest.STATE_IDEL ? View.GONE : View.VISIBLE);
        setText(R.id.state_text, state == AccountDetailRequest.STATE_DELETED ? "已注销" : "申请中");
        findViewById(R.id.withdraw_button).setVisibility(state == AccountDetailRequest.STATE_DELETING ? View.VISIBLE : View.GONE);
    }
}
