/*
 * Inserts a batch of user remarks into the app database through its remark DAO. RemarkListCallback
 * schedules it with Threads.runInBackground.
 */
package app.profile.remark;

import app.common2.AppContext;
import app.common2.Logger;

import cn.garbevan.smartask.dbean.PopiDatabase;

import app.remark.RemarkDao;

import java.util.List;

public class RemarkSyncTask implements Runnable {

    public final List remarks;

    public RemarkSyncTask(RemarkListCallback remarkListCallback, List remarks) {
        this.remarks = remarks;
    }

    @Override
    public void run() {
        try {
            PopiDatabase db = PopiDatabase.getInstance(AppContext.getContext());
            RemarkDao remarkDao = db.getDao();
            remarkDao.insertAll(remarks);
        } catch (Exception e) {
            // Any failure in opening the database or inserting is logged and swallowed, so the
            // task ends without a retry.
            Logger.logException(e);
        }
    }
}
