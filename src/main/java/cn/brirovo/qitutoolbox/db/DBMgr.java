package cn.brirovo.qitutoolbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.brirovo.qitutoolbox.config.Constants;

/**
 * Keeps one backup database open at a time. The database is the file dbName in
 * Constants.PHONE_DATA_DIR, where PhoneDataListThread lists the backups; it is created with its
 * three tables when missing.
 */
public final class DBMgr {

    private static final DBMgr instance = new DBMgr();

    private SQLiteDatabase db;
    private String dbName;
    private DaoSession daoSession;

    public static DBMgr getInstance() {
        return instance;
    }

    /**
     * Returns the session of dbName, opening it (and closing another open one) when needed.
     */
    public synchronized DaoSession getDaoSession(Context context, String dbName) {
        if (daoSession == null || !dbName.equals(this.dbName)) {
            clear();
            db = context.openOrCreateDatabase(Constants.PHONE_DATA_DIR + dbName, Context.MODE_PRIVATE, null);
            SmsDao.createTable(db, true);
            CallsDao.createTable(db, true);
            ContactPeopleDao.createTable(db, true);
            daoSession = new DaoSession(db);
            this.dbName = dbName;
        }
        return daoSession;
    }

    /**
     * Closes the open database, so the next getDaoSession opens its file afresh.
     */
    public synchronized void clear() {
        if (db != null) {
            db.close();
        }
        db = null;
        dbName = null;
        daoSession = null;
    }
}
