/*
 * Redraws the local ROM list and rewrites the count text with its size when a message with what 1
 * arrives. Other codes, or a missing local adapter, are ignored.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

final class AutoRushRecoveryHandler extends Handler {
    final AutoRushActivity activity;
    AutoRushRecoveryHandler(AutoRushActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if ((null != msg) && (msg.what == 1) && (null != this.activity.localAdapter)) {
            this.activity.localAdapter.notifyDataSetChanged();
            this.activity.countText.setText("[SD卡根目录找到" + this.activity.localAdapter.getCount() + "个ROM]");
        }
    }
}
