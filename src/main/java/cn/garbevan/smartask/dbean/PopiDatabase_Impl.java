package cn.garbevan.smartask.dbean;

import app.main.core.db.RecordDao;
import app.main.core.db.RecordDao_Impl;

public final class PopiDatabase_Impl extends PopiDatabase {
    public volatile RecordDao dao;

    @Override
    public RecordDao getDao() {
        RecordDao result;
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new RecordDao_Impl(this);
            }
            result = this.dao;
        }
        return result;
    }
}
