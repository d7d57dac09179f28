/*
 * Restores a backup into the phone's system data. It opens the backup database named by fileName,
 * then writes its contacts, SMS and call log through SystemDataHelper, in that order. When all
 * three sections are done it sends a message to the adapter's restoreHandler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Build;
import android.os.Message;

import cn.brirovo.qitutoolbox.db.Calls;
import cn.brirovo.qitutoolbox.db.ContactPeople;
import cn.brirovo.qitutoolbox.db.DBMgr;
import cn.brirovo.qitutoolbox.db.DaoSession;
import cn.brirovo.qitutoolbox.db.Sms;
import cn.brirovo.qitutoolbox.util.StorageUtils;
import cn.brirovo.qitutoolbox.util.SystemDataHelper;

import java.util.List;

final class RestoreRunnable
    implements Runnable
{

    RestoreRunnable(BackupAdapter backupAdapter, String name)
    {
        adapter = backupAdapter;
        fileName = name;
    }

    @Override
    public final void run()
    {
        DaoSession daosession = DBMgr.getInstance().getDaoSession(adapter.context, fileName);
        // Each of the three sections is skipped when its table is empty or loadAll returns null.
        List contacts = daosession.getContactPeopleDao().loadAll();
        if (contacts != null && contacts.size() > 0)
        {
            // The cache call runs once per non-empty section, before any insert; the SMS and call
            // sections follow the same order.
            SystemDataHelper.cacheContacts(adapter.context);
            for (ContactPeople people : (List<ContactPeople>) contacts)
            {
                SystemDataHelper.insertContact(adapter.context, people);
            }
        }
        List smsList = daosession.getSmsDao().loadAll();
        if (smsList != null && smsList.size() > 0)
        {
            SystemDataHelper.cacheSmsList(adapter.context);
            for (Sms sms : (List<Sms>) smsList)
            {
                // Checked for every message: on API 19 and above each SMS is skipped when
                // allowWriteSms is false, though cacheSmsList has already run.
                if (Build.VERSION.SDK_INT >= 19 && !StorageUtils.allowWriteSms(adapter.context)) {
                    continue;
                }
                SystemDataHelper.insertSms(adapter.context, sms);
            }

        }

        List callList = daosession.getCallsDao().loadAll();
        if (callList != null && callList.size() > 0)
        {
            SystemDataHelper.cacheCallLog(adapter.context);
            for (Calls calls : (List<Calls>) callList)
            {
                SystemDataHelper.insertCall(adapter.context, calls);
            }

        }
        // what=0 is only a signal. sendMessage queues it for the handler's thread, so the dialog
        // and toast work happens there.
        Message message = new Message();
        message.what = 0;
        adapter.restoreHandler.sendMessage(message);
    }

    private final BackupAdapter adapter;
    private final String fileName;
}
