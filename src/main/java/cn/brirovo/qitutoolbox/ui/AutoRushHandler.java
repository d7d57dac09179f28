/*
 * Handles results posted to the ROM screen. Any message first dismisses the loading dialog. A
 * message with what 0 hands the list in obj to the local adapter, and what 1 redraws the market
 * list.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class AutoRushHandler extends Handler {
    final AutoRushActivity activity;
    AutoRushHandler(AutoRushActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg)
    {
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
        }
        if (null != msg)
        {
            if (msg.what == 0)
            {
                List list = (List)msg.obj;
                if (null != list) {
                    this.activity.localAdapter.setItems(list);
                }
                // The local list is redrawn even when obj is null, so a null result keeps the old
                // items on screen.
                this.activity.localAdapter.notifyDataSetChanged();
            }
            if (msg.what == 1) {
                this.activity.marketAdapter.notifyDataSetChanged();
            }
        }
    }
}
