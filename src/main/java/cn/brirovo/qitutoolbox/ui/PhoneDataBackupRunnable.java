/*
 * Copies contacts, SMS and call log entries from the phone into the database session opened for
 * dbName, then sends what 1 to resultHandler. Each kind is read through SystemDataHelper. Each
 * entry is inserted only when a query on its key fields finds no match, so a second run against
 * the same database adds only new entries. The three kinds are handled one after another on the
 * same thread.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;
import android.util.Log;

import cn.brirovo.qitutoolbox.db.Calls;
import cn.brirovo.qitutoolbox.db.CallsDao;
import cn.brirovo.qitutoolbox.db.ContactPeople;
import cn.brirovo.qitutoolbox.db.ContactPeopleDao;
import cn.brirovo.qitutoolbox.db.DBMgr;
import cn.brirovo.qitutoolbox.db.DaoSession;
import cn.brirovo.qitutoolbox.db.Sms;
import cn.brirovo.qitutoolbox.db.SmsDao;
import cn.brirovo.qitutoolbox.util.SystemDataHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

final class PhoneDataBackupRunnable implements Runnable {
    /**
     * Passed to DBMgr to choose which database the records are written to.
     */
    private final String dbName;
    final BackupPhoneDataActivity activity;

    PhoneDataBackupRunnable(BackupPhoneDataActivity activity, String dbName) {
        this.activity = activity;
        this.dbName = dbName;
    }

    public final void run() {
        DaoSession session = DBMgr.getInstance().getDaoSession(this.activity, this.dbName);
        SystemDataHelper contacts = new SystemDataHelper(this.activity);
        List<ContactPeople> contactList = contacts.loadContacts();

        if (contactList != null && contactList.size() > 0) {
            ContactPeopleDao peopleDao = session.getContactPeopleDao();
            Iterator<ContactPeople> iterator = contactList.iterator();

            while (iterator.hasNext()) {
                ContactPeople people = (ContactPeople) iterator.next();
                QueryBuilder queryBuilder = peopleDao.queryBuilder();
                // A contact counts as already stored only when both its phone number and its
                // display name match. The same name with a different number is inserted as a new
                // row.
                queryBuilder.where(ContactPeopleDao.Properties.PhonesNumber.eq(people.getPhonesNumber()), ContactPeopleDao.Properties.Display_name.eq(people.getDisplay_name()));
                // insert only entries not stored yet
                if (0L >= queryBuilder.buildCount().count()) {
                    Log.i("Add DB Contact", "" + people.getDisplay_name());
                    peopleDao.insert(people);
                }
            }
        }

        List smsList = SystemDataHelper.getSmsList(this.activity);
        if ((smsList != null) && (smsList.size() > 0)) {
            SmsDao smsDao = session.getSmsDao();
            Iterator iterator = smsList.iterator();
            while (iterator.hasNext()) {
                Sms sms = (Sms) iterator.next();
                QueryBuilder queryBuilder = smsDao.queryBuilder();
                // Messages are matched by date alone. Two messages with exactly the same date
                // value are treated as one, and the second is not inserted.
                queryBuilder.where(SmsDao.Properties.Date.eq(sms.getDate()));
                if (queryBuilder.buildCount().count() <= 0L) {
                    smsDao.insert(sms);
                }
            }
        }
        List<Calls> callList = SystemDataHelper.getCallLog(this.activity);
        if ((callList != null) && (callList.size() > 0)) {
            CallsDao callsDao = session.getCallsDao();
            Iterator iterator = callList.iterator();
            while (iterator.hasNext()) {
                Calls calls = (Calls) iterator.next();
                QueryBuilder queryBuilder = callsDao.queryBuilder();
                // Call entries follow the same date-only rule as messages.
                queryBuilder.where(CallsDao.Properties.Date.eq(calls.getDate()));
                if (queryBuilder.buildCount().count() <= 0L) {
                    callsDao.insert(calls);
                }
            }
        }
        // This is sent only after all three passes. An exception in any pass ends the thread
        // before the message goes out.
        Message msg = new Message();
        msg.what = 1;
        this.activity.resultHandler.sendMessage(msg);
    }
}
