/*
 * On a 200 response with a parsed user, builds a confirmation dialog holding that user and
 * attaches it to the stored context. Any other result, including 200 with no user, shows the
 * server message as a toast.
 */
package app.discovery.search;

import android.content.Context;

import cn.garbevan.smartask.homepage.discovery.search.UserInfoConfirmDialog;
import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.repository.network.BaseRequest;
import common.util.AppUtils;

public final class UserInfoCallback extends BaseRequest.HttpResponseCallback {

    public final Context context;

    public UserInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(int code, String message, Object data) {
        UserInfo userInfo = (UserInfo) data;
        if (code == 200 && userInfo != null) {
            UserInfoConfirmDialog dialog = new UserInfoConfirmDialog();
            dialog.userInfo = userInfo;
            dialog.attachContext(context);
        } else {
            AppUtils.showToast(message);
        }
    }

}
