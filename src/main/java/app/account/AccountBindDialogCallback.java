/*
 * Runs the second step of account binding once the user finishes the bind dialog. It posts a
 * merge-by-code request for the parent callback's phone. On success it stores the new token,
 * refreshes the user record through UserTokenSaveCallback and shows a final notice whose button
 * leads to the homepage.
 */
package app.account;

import android.content.Context;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.TokenInfo;

import com.zalrimex.views.AlertDialog;

import app.account.request.MergeByCodeRequest;
import app.account.request.SelfUserInfoRequest;
import app.account.view.CodeCompleteListener;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import app.common2.ResourceUtil;

public class AccountBindDialogCallback implements CodeCompleteListener {
    public final AccountBindCallback parent;

    public AccountBindDialogCallback(AccountBindCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        new MergeByCodeRequest(parent.phone).execute(new HttpResponseCallback() {
            @Override
            public void onResponse(int errno, String error, Object data) {
                TokenInfo tokenInfo = (TokenInfo) data;
                // Both a 200 status and a non-null TokenInfo are required, because getToken is
                // read from the reply straight away.
                if (errno == 200 && tokenInfo != null) {
                    String token = tokenInfo.getToken();
                    Context context = parent.context;
                    AccountManager.instance.setUserToken(token);
                    // The user-info refresh is started and the notice is shown right after it, not
                    // from the refresh's reply.
                    new SelfUserInfoRequest().execute(new UserTokenSaveCallback(token));
                    AlertDialog dialog = AlertDialog.createDialogWithButtons(context, "绑定成功！",
                            "现在您的数据已经全部迁移到Popi App，公众号的提问箱链接也已经帮您注销了。" +
                                    "为了保证您以后还能正常收取问题，还需要进行最后一步，将您在其他社交网络（如微博、LOFTER、豆瓣等）的提问箱链接" +
                                    "替换成您在App上的链接。", "现在去替换");
                    // With both back-key cancel and outside-tap cancel turned off, the button
                    // handled by HomepageRedirectListener is the only way to close the notice.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.buttonTextColor = ResourceUtil.getColor2(R.color.colorPrimary);
                    dialog.show(new HomepageRedirectListener());
                } else {
                    AppUtils.showToast(error);
                }
            }
        });
    }
}
