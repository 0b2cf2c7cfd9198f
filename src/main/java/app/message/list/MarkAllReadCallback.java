/*
 * Result handler for marking all messages read. On success it sets every loaded item to status 2,
 * redraws the list, refreshes the unread tags and fetches read status again; otherwise it shows
 * the server message.
 */
package app.message.list;

import cn.garbevan.smartask.homepage.message.MessageItem;
import cn.garbevan.smartask.homepage.message.MessageListActivity;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest;
import app.unread.UnreadTagManager;

public class MarkAllReadCallback extends BaseRequest.HttpResponseCallback {

    public final MessageListActivity activity;

    public MarkAllReadCallback(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message, Object data) {
        if(code == 200){
            for (MessageItem messageItem : (java.util.List<MessageItem>) activity.adapter.items) {
                // 2 is the status for which the adapter dims a row's right icon.
                messageItem.status = 2;
            }
            activity.adapter.notifyDataSetChanged();
            UnreadTagManager.getInstance().refresh();
            MessageListActivity.fetchReadStatus(activity);
        } else {
            AppUtils.showToast(message);
        }
    }

}
