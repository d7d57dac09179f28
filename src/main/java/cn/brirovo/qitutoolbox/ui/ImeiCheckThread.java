package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.util.CommandResult;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

/**
 * Only recovery type 1 runs the IMEI backup. Every other type posts 3.
 */
final class ImeiCheckThread extends Thread {
    final BUAndRecvIMEIActivity activity;
    ImeiCheckThread(BUAndRecvIMEIActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Message localMessage = null;
        int i = RomUtils.getRecoveryType(this.activity, activity.getFilesDir().getAbsolutePath());
        localMessage = new Message();
        if (i == 1) {
            String str = activity.getFilesDir().getAbsolutePath();
            CommandResult localCommandResult = RootShell.execute(str + Constants.BACKUP_IMEI_CMD, true, true);
            // The result counts as success if the exit code is 0 or the output check below passes.
            // Either one alone is enough.
            boolean bool = false;
            if (localCommandResult.exitCode == 0) {
                bool = true;
            }
            // a copy that reports transferred bytes (dd does so on stderr) also counts as success
            if ((localCommandResult.errorMsg != null) && (!localCommandResult.errorMsg.trim().equals("")) && (localCommandResult.errorMsg.contains("bytes"))) {
                bool = true;
            }
            if (bool) {
                localMessage.what = 1;
            } else {
                localMessage.what = 2;
            }
        } else {
            localMessage.what = 3;
        }
        this.activity.imeiHandler.sendMessage(localMessage);
    }
}
