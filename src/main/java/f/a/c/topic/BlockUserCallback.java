/*
 * Applies the server reply to a block or unblock request for a user, where blocked holds the state
 * that was requested. On success, an unblock clears the user's flag at once. A block first shows a
 * notice dialog and sets the flag only when its button is tapped. Any other status shows the error
 * as a toast and leaves the user unchanged.
 */
package f.a.c.topic;

import android.content.Context;
import android.content.DialogInterface;

import cn.garbevan.smartask.login.UserInfo;

import com.zalrimex.views.AlertDialog;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 屏蔽用户回调
 */
public final class BlockUserCallback extends BaseRequest.HttpResponseCallback {
    public final Context context;
    public final UserInfo user;
    public final boolean blocked;

    public BlockUserCallback(Context _context, UserInfo _user, boolean _blocked) {
        context = _context;
        user = _user;
        blocked = _blocked;
    }

    @Override
    public void onResponse(int statusCode, String error, Object data) {
        if (statusCode == 200 && !blocked) {
            user.setBlocked(false);
        } else if (statusCode == 200) {
            final AlertDialog dialog = AlertDialog.createDialogWithButtons(context, "拉黑提醒",
                                                                           "您已屏蔽对方，无法继续互动，可以在设置-黑名单处进行管理。", "确定");
            dialog.show(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Until this button is tapped, the local user still reads as not blocked.
                    user.setBlocked(blocked);
                    dialog.dismiss();
                }
            });
        } else {
            AppUtils.showToast(error);
        }
    }
}
