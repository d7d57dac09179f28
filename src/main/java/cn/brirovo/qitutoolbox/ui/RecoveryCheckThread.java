package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.util.CommandResult;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

/**
 * Backs up recovery with the command for the detected type, 1 or 2. Any other type posts 3. Exit
 * code 0 posts 1, and any other code posts 2.
 */
final class RecoveryCheckThread extends Thread {
    final BUAndRecvActivity activity;
    RecoveryCheckThread(BUAndRecvActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Message localMessage = null;
        int i = RomUtils.getRecoveryType(this.activity, activity.getFilesDir().getAbsolutePath());
        localMessage = new Message();
        if (i == 2) {
            String str1 = activity.getFilesDir().getAbsolutePath();
            // The command is the files directory path followed directly by the constant.
            CommandResult localCommandResult1 = RootShell.execute(str1 + Constants.BACKUP_RECOVERY_CMD_TYPE2, true, true);
            boolean bool = localCommandResult1.exitCode == 0;
            if (bool) {
                localMessage.what = 1;
            } else {
                localMessage.what = 2;
            }
        } else if (i == 1) {
            String str2 = activity.getFilesDir().getAbsolutePath();
            CommandResult localCommandResult2 = RootShell.execute(str2 + Constants.BACKUP_RECOVERY_CMD_TYPE1, true, true);
            boolean bool = localCommandResult2.exitCode == 0;
            if (bool) {
                localMessage.what = 1;
            } else {
                localMessage.what = 2;
            }
        } else {
            localMessage.what = 3;
        }
        this.activity.backupResultHandler.sendMessage(localMessage);
    }
}
