/*
 * Redraws the backup list and rewrites the count text with its size when a message with what 1
 * arrives. Other codes, or a null backup adapter, are ignored.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

final class BUAndRecvRecoveryHandler extends Handler {
    final BUAndRecvActivity activity;
    BUAndRecvRecoveryHandler(BUAndRecvActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if ((null != msg) && (msg.what == 1) && (null != this.activity.backupAdapter)) {
            this.activity.backupAdapter.notifyDataSetChanged();
            this.activity.countText.setText("[SD卡根目录找到" + this.activity.backupAdapter.getCount() + "个Recovery]");
        }
    }
}
