package cn.brirovo.qitutoolbox.db;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

/**
 * The three DAOs of one backup database. The tables have no primary key, so the DAOs keep no
 * identity scope: every load reads fresh entities from the database.
 */
public class DaoSession extends AbstractDaoSession {

    private final SmsDao smsDao;
    private final CallsDao callsDao;
    private final ContactPeopleDao contactPeopleDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);

        smsDao = new SmsDao(new DaoConfig(db, (Class) SmsDao.class), this);
        callsDao = new CallsDao(new DaoConfig(db, (Class) CallsDao.class), this);
        contactPeopleDao = new ContactPeopleDao(new DaoConfig(db, (Class) ContactPeopleDao.class), this);

        registerDao(Sms.class, smsDao);
        registerDao(Calls.class, callsDao);
        registerDao(ContactPeople.class, contactPeopleDao);
    }

    public SmsDao getSmsDao() {
        return smsDao;
    }

    public CallsDao getCallsDao() {
        return callsDao;
    }

    public ContactPeopleDao getContactPeopleDao() {
        return contactPeopleDao;
    }
}
