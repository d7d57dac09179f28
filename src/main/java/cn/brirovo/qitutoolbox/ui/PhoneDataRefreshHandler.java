/*
 * When a message with what 1 arrives and the adapter exists, redraws the backup file list and
 * writes its count into the count text. Other messages do nothing.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

final class PhoneDataRefreshHandler extends Handler {
    final BackupPhoneDataActivity activity;
    PhoneDataRefreshHandler(BackupPhoneDataActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg != null && msg.what == 1 && null != activity.adapter) {
            activity.adapter.notifyDataSetChanged();
            activity.countText.setText("[SD卡根目录找到" + activity.adapter.getCount() + "个备份文件]");
        }
    }
}
