/*
 * Runs off the UI thread. It executes the command in Constants.BACKUP_IMEI_CMD through RootShell,
 * taken relative to the app's files directory, but only when getRecoveryType reports type 1. The
 * outcome goes to imeiHandler as what 1 for success, 2 for failure, or 3 for any other type.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.util.CommandResult;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

final class ImeiCheckThread extends Thread {
    final BUAndRecvIMEIActivity activity;
    ImeiCheckThread(BUAndRecvIMEIActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Message message = null;
        int recoveryType = RomUtils.getRecoveryType(this.activity, activity.getFilesDir().getAbsolutePath());
        message = new Message();
        if (recoveryType == 1) {
            String filesDir = activity.getFilesDir().getAbsolutePath();
            CommandResult result = RootShell.execute(filesDir + Constants.BACKUP_IMEI_CMD, true, true);
            boolean success = false;
            // Either check alone sets success, so a non-zero exit code together with a byte report
            // on stderr still counts as success.
            if (result.exitCode == 0) {
                success = true;
            }
            // a copy that reports transferred bytes (dd does so on stderr) also counts as success
            if ((result.errorMsg != null) && (!result.errorMsg.trim().equals("")) && (result.errorMsg.contains("bytes"))) {
                success = true;
            }
            if (success) {
                message.what = 1;
            } else {
                message.what = 2;
            }
        } else {
            message.what = 3;
        }
        this.activity.imeiHandler.sendMessage(message);
    }
}
