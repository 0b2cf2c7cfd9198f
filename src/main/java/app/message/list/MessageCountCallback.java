/*
 * Turns the message count response into the type menu entries. It clears the activity's
 * messageTypes list and refills it from the JSON count fields, then shows or hides the
 * multiplehidelayout view based on the total.
 */
package app.message.list;

import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.message.MessageListActivity;

import com.zalrimex.utils.JsonWrapper;

import com.zalrimex.repository.network.BaseRequest;

public class MessageCountCallback extends BaseRequest.HttpResponseCallback {

    public final MessageListActivity activity;
    public MessageCountCallback(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message, Object data) {
        JsonWrapper json = (JsonWrapper) data;
        // A non-200 result leaves the previous list and the layout visibility untouched.
        if (code == 200) {
            activity.messageTypes.clear();
            // The total is read before count is overwritten with 0. So addMessageType reads 0 for
            // the all-messages key, while the visibility check below still uses the real total;
            // e.g. count 5 gives 0 there and a visible layout.
            int totalCount = json.getInt("count", 0);
            json.putInt("count", 0);
            MessageListActivity.addMessageType(activity, json, 0, "count");
            MessageListActivity.addMessageType(activity, json, 1, "commentCount");
            MessageListActivity.addMessageType(activity, json, 2, "fabulousCount");
            MessageListActivity.addMessageType(activity, json, 3, "forwardCount");
            // Types 4 and 5 are never added here, and 11 is added before 10.
            MessageListActivity.addMessageType(activity, json, 6, "followCount");
            MessageListActivity.addMessageType(activity, json, 11, "inviteCount");
            MessageListActivity.addMessageType(activity, json, 10, "atCount");
            if (totalCount > 0) {
                activity.findViewById(R.id.multiplehidelayout).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.multiplehidelayout).setVisibility(View.GONE);
            }
        }
    }

}
