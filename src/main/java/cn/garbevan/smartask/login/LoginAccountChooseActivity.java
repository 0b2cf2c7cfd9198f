/*
 * Account picker for a phone number that has several accounts. start passes the accounts and a
 * verify code through the intent, and onCreate lists them. A row click goes to
 * AccountChooseClickListener with the adapter and item. selectAccount sends VerifyLoginRequest
 * with that account's user id and the stored code. LoginHandler saves the returned token, then
 * requests the user's own profile, handing that reply to AccountChooseLoginCallback.
 */
package cn.garbevan.smartask.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountChooseClickListener;
import app.account.AccountChooseLoginCallback;
import app.account.AccountManager;
import app.account.request.SelfUserInfoRequest;
import app.account.request.VerifyLoginRequest;
import app.imageloader.ImageLoader;
import cn.garbevan.smartask.R;
import common.util.AppUtils;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

/**
 * 同一手机号下有多个帐号时, 选择要登录的帐号
 */
public class LoginAccountChooseActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate; selectAccount sends it with the chosen user id, so it must
     * be set before any row is tapped.
     */
    public String verifyCode;

    public static void start(Context ctx, List<LoginInfo> userList, String verifyCode) {
        Intent it = new Intent(ctx, LoginAccountChooseActivity.class);
        // Copied into an ArrayList because this putExtra needs a Serializable; the LoginInfo items
        // must be serializable too.
        it.putExtra("user_list", new ArrayList<>(userList));
        it.putExtra("verifyCode", verifyCode);
        AppUtils.startAnimatedActivity(ctx, it);
    }

    public static void selectAccount(LoginAccountChooseActivity activity, LoginInfo info) {
        new VerifyLoginRequest(info.userId, activity.verifyCode).send(new LoginHandler(activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account_choose);
        verifyCode = getIntent().getStringExtra("verifyCode");
        setClickListener(R.id.close_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView listView = findViewById(R.id.account_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        AccountAdapter adapter = new AccountAdapter(this);
        // Reads back the list that start stored; the cast is unchecked.
        adapter.setItems((List<LoginInfo>) getIntent().getSerializableExtra("user_list"), true);
        listView.setAdapter(adapter);
    }

    public static class AccountAdapter extends SingleTypeAdapter<LoginInfo> {
        public final LoginAccountChooseActivity activity;

        public AccountAdapter(LoginAccountChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getViewType() {
            return R.layout.item_login_account;
        }

        @Override
        public void bindItem(@NonNull ListAdapter.ItemHolder holder, LoginInfo item, int position) {
            holder.setText2(R.id.tv_nickname, item.nickName);
            ImageLoader.load(holder.findView(R.id.iv_avatar), item.avatar);
            // The listener gets this adapter, which holds the activity, and the tapped item.
            holder.itemView.setOnClickListener(new AccountChooseClickListener(this, item));
        }
    }

    public static class LoginHandler extends HttpResponseCallback {
        public final LoginAccountChooseActivity activity;

        public LoginHandler(LoginAccountChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(int errno, String error, Object data) {
            TokenInfo tokenInfo = (TokenInfo) data;
            // Success needs code 200 and a TokenInfo body; anything else toasts the server's error
            // text.
            if (errno == 200 && tokenInfo != null) {
                String token = tokenInfo.getToken();
                // The token is stored before the profile request is sent, so that request goes out
                // with the new token already in AccountManager.
                AccountManager.instance.setUserToken(token);
                new SelfUserInfoRequest().send(new AccountChooseLoginCallback(this, tokenInfo, token));
            } else {
                AppUtils.showToast(error);
            }
        }
    }
}
