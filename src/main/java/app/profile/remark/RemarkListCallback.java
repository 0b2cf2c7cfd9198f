/*
 * Handles the remark-list response. It converts each item into a UserRemark, passes the batch to
 * RemarkSyncTask to be stored in the background, then records the fetch time under a per-account
 * preference key.
 */
package app.profile.remark;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.task.Threads;
import app.text.StringHelper;

import cn.garbevan.smartask.homepage.profile.protocols.UserRemarkListRequest;

import app.db.UserRemark;

import com.zalrimex.repository.network.BaseRequest;

import java.util.ArrayList;

public final class RemarkListCallback extends BaseRequest.HttpResponseCallback {

    @Override
    public void onResponse(int code, String msg, Object obj) {
        UserRemarkListRequest.Resp resp = (UserRemarkListRequest.Resp) obj;
        // A non-200 code or a null body writes nothing, so the previously stored fetch time stays
        // in place.
        if (code == 200 && resp != null) {
            ArrayList users = new ArrayList<>();
            // resp.data must be non-null here. An empty list still schedules a save and updates
            // the timestamp.
            for (UserRemarkListRequest.RemarkItem item : resp.data) {
                Object remark = UserRemark.create(item.userId, item.name);
                users.add(remark);
            }
            // Save the remarks off the main thread and remember when they were fetched
            Threads.runInBackground(new RemarkSyncTask(this, users));

            long time = System.currentTimeMillis();
            // For account 7, the key is "remark_update_time+7". The value is epoch milliseconds,
            // written right after the save is scheduled rather than after it finishes.
            PrefsRegistry.getPreferences().putLong(StringHelper.newBuilderOf("remark_update_time+")
                    .append(AccountManager.instance.getUserId()).toString(), time);
        }
    }
}
