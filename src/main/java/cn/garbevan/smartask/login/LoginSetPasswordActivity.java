/*
 * Collects a new password twice on a screen the back key cannot leave. Once both entries pass the
 * checks, it sends the hashed password together with the verify code it was started with. The
 * caller starts it through startForResult, which puts the code into the intent. onCreate reads
 * that code back into verifyCode, and submitPassword reads the field when it builds the request.
 * The only way out without submitting is the close button.
 */
package cn.garbevan.smartask.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;

import common.util.AppUtils;

import app.account.AccountManager;
import app.account.SetPasswordResultCallback;
import app.account.request.PhonePasswordLoginRequest;

public class LoginSetPasswordActivity extends BaseActivity {

    public String verifyCode;

    /**
     * verifyCode travels as an intent extra under "verifyCode", and onCreate reads it under the
     * same key. The caller's request code comes back with the result, and the base library's slide
     * animations are used for the transition.
     */
    public static void startForResult(Activity from, String verifyCode, int code) {
        Intent intent = new Intent();
        intent.setClass(from, LoginSetPasswordActivity.class);
        intent.putExtra("verifyCode", verifyCode);
        AppUtils.startActivityForResultSafely(from, intent, ActivityOptionsCompat.makeCustomAnimation(from, com.zalrimex.base.R.anim.anim_slide_in_right, com.zalrimex.base.R.anim.anim_slide_out_left).toBundle(), code);
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_set_password);
        // Without the extra, getStringExtra returns null, and submitPassword would then send a
        // null code.
        verifyCode = getIntent().getStringExtra("verifyCode");
        final CompatEditView passwordInput = findViewById(R.id.input_password);
        final CompatEditView confirmInput = findViewById(R.id.input_confirm);
        passwordInput.requestFocus();
        setClickListener(R.id.close_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setClickListener(R.id.done_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: empty, then mismatch, then length. The length rule
                // is applied only when both entries match. For example, "abc"/"abc" shows the
                // 6-character toast, while "abcdef"/"abcdeg" shows the mismatch toast and clears
                // both fields.
                String password = passwordInput.getInputText();
                if (TextUtils.isEmpty(password)) {
                    AppUtils.showToast(getContext(),"密码不能为空", 0);
                } else if (TextUtils.equals(password, confirmInput.getInputText())) {
                    if (passwordInput.getInputText().length() < 6) {
                        AppUtils.showToast(getContext(),"密码至少6个字符", 0);
                    } else {
                        submitPassword(LoginSetPasswordActivity.this, password);
                    }
                }else {
                    AppUtils.showToast(getContext(),"两次输入的密码不一致", 0);
                    // Both fields are cleared and focus goes back to the first one, so the user
                    // retypes the pair from the start.
                    passwordInput.setText("");
                    confirmInput.setText("");
                    passwordInput.requestFocus();
                }
            }
        });
        // This gives early feedback only, when focus moves to the confirm field while the first
        // entry is under 6 characters. The done button repeats the check before submitting.
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordInput.getInputText().length() < 6) {
                        AppUtils.showToast(getContext(),"密码至少6个字符", 0);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so together with the empty onBackPressed, the
            // close button is the only exit.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the hash is sent, together with the verify code. The same hash is also handed to
     * SetPasswordResultCallback along with the activity, which lets the callback use both.
     */
    public static void submitPassword(LoginSetPasswordActivity activity, String password) {
        String salthash = AccountManager.hashPassword(password);
        PhonePasswordLoginRequest request = new PhonePasswordLoginRequest(activity.verifyCode, salthash);
        request.send(new SetPasswordResultCallback(activity, salthash));
    }
}
