/*
 * Runs a root shell command, taken relative to the app's files directory, chosen by the type
 * getRecoveryType returns. Type 2 and type 1 each have their own command constant, and any other
 * type is reported as unsupported. The result goes to backupResultHandler as what 1 on success, 2
 * on failure, or 3 when unsupported.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.util.CommandResult;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

final class RecoveryCheckThread extends Thread {
    final BUAndRecvActivity activity;
    RecoveryCheckThread(BUAndRecvActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Message message = null;
        int recoveryType = RomUtils.getRecoveryType(this.activity, activity.getFilesDir().getAbsolutePath());
        message = new Message();
        if (recoveryType == 2) {
            String filesDir = activity.getFilesDir().getAbsolutePath();
            CommandResult result = RootShell.execute(filesDir + Constants.BACKUP_RECOVERY_CMD_TYPE2, true, true);
            // Only a zero exit code counts as success here; the error output is not checked.
            boolean success = result.exitCode == 0;
            if (success) {
                message.what = 1;
            } else {
                message.what = 2;
            }
        } else if (recoveryType == 1) {
            String filesDir = activity.getFilesDir().getAbsolutePath();
            CommandResult result = RootShell.execute(filesDir + Constants.BACKUP_RECOVERY_CMD_TYPE1, true, true);
            boolean success = result.exitCode == 0;
            if (success) {
                message.what = 1;
            } else {
                message.what = 2;
            }
        } else {
            message.what = 3;
        }
        this.activity.backupResultHandler.sendMessage(message);
    }
}
