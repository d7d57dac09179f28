/*
 * Shows the version log on what 1. It stores the list from obj in activity.logs. If the list has
 * items, it binds a new UpdateLogAdapter to logList; if it is null or empty, it shows emptyView
 * and hides logList. The loading dialog is dismissed in both cases, and other codes are ignored.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.brirovo.qitutoolbox.flash.UpdateLogAdapter;

import java.util.List;

final class UpdateLogHandler extends Handler {
    final UpdateLogActivity activity;
    UpdateLogHandler(UpdateLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case 1:
                this.activity.logs = (List) msg.obj;
                if (null != this.activity.logs && this.activity.logs.size() > 0) {
                    this.activity.logAdapter = new UpdateLogAdapter(this.activity, this.activity.logs);
                    this.activity.logList.setAdapter(this.activity.logAdapter);
                } else {
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                    this.activity.logList.setVisibility(View.GONE);
                }
                this.activity.loadingDialog.dismiss();
                break;
        }
    }
}
