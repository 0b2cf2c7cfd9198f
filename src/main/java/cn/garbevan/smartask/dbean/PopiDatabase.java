package cn.garbevan.smartask.dbean;

import android.content.Context;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.main.core.db.DatabaseOpenDelegate;
import app.main.core.db.RecordDao;
import app.main.core.db.RecordEntity;

import e.s.e_2;
import e.s.f_2;
import e.s.g_2;
import e.s.i_2;
import e.u.a.c_2;
import e.u.a.f.d_2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

@Database(entities = {RecordEntity.class}, version = 1, exportSchema = false)
public abstract class PopiDatabase extends RoomDatabase {

    public static PopiDatabase instance;

    public static PopiDatabase getInstance(Context context) {
        if (instance == null) {
            if ("PopiDB".trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
            RoomDatabase.b migrationContainer = new RoomDatabase.b();
            if (context == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            Executor ioExecutor = e.c.a.a.a.d;
            d_2 openHelperFactory = new d_2();
            e.s.a configuration = new e.s.a(context, "PopiDB", openHelperFactory, migrationContainer, null, false,
                    journalMode.resolve(context), ioExecutor, ioExecutor, false, true, false, null, null, null);
            String packageName = PopiDatabase.class.getPackage().getName();
            String canonicalName = PopiDatabase.class.getCanonicalName();
            boolean emptyPackage = packageName.isEmpty();
            boolean walEnabled = true;
            String implName = (!emptyPackage ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object implInstance;
            try {
                implInstance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                        .append(PopiDatabase.class.getCanonicalName()).append(". ").append(implName)
                        .append(" does not exist").toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                        .append(PopiDatabase.class.getCanonicalName()).toString());
            } catch (InstantiationException e) {
                throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                        .append(PopiDatabase.class.getCanonicalName()).toString());
            }
            RoomDatabase database = (RoomDatabase) implInstance;
            PopiDatabase_Impl impl = (PopiDatabase_Impl) database;
            g_2 roomOpenHelper = new g_2(configuration, new DatabaseOpenDelegate(impl, 1),
                    "32de5946d0bef40bb1f7485b318d4a97", "0b937e53c31c6f54076e9d0ce7dd63e1");
            Context configContext = configuration.b;
            String configName = configuration.c;
            if (configContext == null) {
                throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
            }
            c_2.b helperConfig = new c_2.b(configContext, configName, roomOpenHelper);
            c_2 openHelper = configuration.a.a(helperConfig);
            database.c = openHelper;
            if (openHelper instanceof i_2) {
                ((i_2) openHelper).f = configuration;
            }
            if (configuration.g != RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING) {
                walEnabled = false;
            }
            database.c.a(walEnabled);
            database.g_4 = configuration.e;
            database.b = configuration.h;
            new ArrayDeque<>();
            database.e_3 = configuration.f;
            database.f = walEnabled;
            if (configuration.j) {
                e_2 invalidationTracker = database.d;
                Context trackerContext = configuration.b;
                String trackerName = configuration.c;
                new f_2(trackerContext, trackerName, invalidationTracker, invalidationTracker.d.b);
            }
            instance = (PopiDatabase) database;
        }
        return instance;
    }

    public abstract RecordDao getDao();
}
