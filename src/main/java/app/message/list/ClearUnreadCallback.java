/*
 * Whatever the clear-unread call returns, success or failure, asks the unread tag manager
 * singleton to refresh.
 */
package app.message.list;

import cn.garbevan.smartask.homepage.message.MessageListActivity;

import com.zalrimex.repository.network.BaseRequest;
import app.unread.UnreadTagManager;

public class ClearUnreadCallback extends BaseRequest.HttpResponseCallback {

    public ClearUnreadCallback(MessageListActivity activity) {
    }

    @Override
    public void onResult(int code, String message, Object data) {
        UnreadTagManager.getInstance().refresh();
    }

}
