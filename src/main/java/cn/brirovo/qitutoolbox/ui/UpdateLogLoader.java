/*
 * Fetches the version log list through ToolboxApi on whatever thread runs it. It passes the
 * result, null or not, to the activity's handler as what 1.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;

import java.util.List;

final class UpdateLogLoader implements Runnable {
    final UpdateLogActivity activity;
    UpdateLogLoader(UpdateLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List logList = ToolboxApi.getVersionLogList();
        Message message = new Message();
        message.obj = logList;
        message.what = 1;
        this.activity.handler.sendMessage(message);
    }
}
