/*
 * Creates one RemarkDao_Impl bound to this database on first request and returns that same DAO on
 * every later call.
 */
package cn.garbevan.smartask.dbean;

import app.remark.RemarkDao;
import app.remark.RemarkDao_Impl;

public final class PopiDatabase_Impl extends PopiDatabase {
    public volatile RemarkDao dao;

    @Override
    public RemarkDao getDao() {
        RemarkDao result;
        // The volatile field allows this read without locking. The recheck inside the lock stops
        // two threads from each creating a DAO.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new RemarkDao_Impl(this);
            }
            result = this.dao;
        }
        return result;
    }
}
