/*
 * Room database for UserRemark rows; callers get it through getInstance, then call getDao to reach
 * remarks.
 */
package cn.garbevan.smartask.dbean;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.db.UserRemark;
import app.remark.RemarkDao;

@Database(entities = {UserRemark.class}, version = 1, exportSchema = false)
public abstract class PopiDatabase extends RoomDatabase {

    public static PopiDatabase instance;

    // The first call builds a database named PopiDB from the given context. Later calls return
    // that same object and ignore their context argument.
    public static PopiDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, PopiDatabase.class, "PopiDB").build();
        }
        return instance;
    }

    public abstract RemarkDao getDao();
}
