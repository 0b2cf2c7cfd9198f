/*
 * Click handler for one row in the account-choice list. It passes the row's LoginInfo and the
 * adapter's activity to LoginAccountChooseActivity.selectAccount, so the adapter is kept only to
 * reach that activity.
 */
package app.account;

import android.view.View;

import cn.garbevan.smartask.login.LoginAccountChooseActivity;
import cn.garbevan.smartask.login.LoginAccountChooseActivity.AccountAdapter;
import cn.garbevan.smartask.login.LoginInfo;

public class AccountChooseClickListener implements View.OnClickListener {
    public final LoginInfo info;
    public final AccountAdapter adapter;

    public AccountChooseClickListener(AccountAdapter adapter, LoginInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        LoginAccountChooseActivity.selectAccount(adapter.activity, info);
    }
}
