/*
 * Handles backup screen results. The loading and backup dialogs are closed on every message. Then
 * what 0 replaces items with the file list and refreshes the count, and what 1 calls loadLocalData
 * and shows a success toast. Other codes only close the dialogs.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

final class PhoneDataResultHandler extends Handler {
    final BackupPhoneDataActivity activity;
    PhoneDataResultHandler(BackupPhoneDataActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (activity.backupDialog != null) {
            activity.backupDialog.dismiss();
        }
        if (msg != null) {
            switch (msg.what) {
                default:
                    break;
                case 0:
                    List list = (List)msg.obj;
                    // A null list keeps the current items, yet the adapter and the count are still
                    // refreshed.
                    if (list != null)
                    {
                        activity.items.clear();
                        activity.items.addAll(list);
                    }
                    activity.adapter.notifyDataSetChanged();
                    activity.countText.setText("[SD卡根目录找到" + activity.adapter.getCount() + "个备份文件]");
                    break;
                case 1:
                    activity.loadLocalData();
                    Toast.makeText(this.activity, "手机数据备份成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
