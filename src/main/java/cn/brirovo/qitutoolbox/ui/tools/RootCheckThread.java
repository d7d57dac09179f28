/*
 * Background work for engineering mode: it unpacks busybox into the app's files directory, makes
 * it executable, runs the recovery check against that directory and posts 1 when the check passes
 * or 2 otherwise to the panel's engineerHandler.
 */
package cn.brirovo.qitutoolbox.ui.tools;

import android.os.Message;

import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

final class RootCheckThread extends Thread {
    final PhoneToolsPanel panel;

    RootCheckThread(PhoneToolsPanel p) {
        this.panel = p;
    }

    @Override
    public void run() {
        String appFilesPath = panel.context.getFilesDir().getAbsolutePath();
        // Extraction or chmod failures are only printed; the check below still runs and its result
        // is still posted.
        try {
            RomUtils.extractBusybox("busybox", panel.context);
            RootShell.execute("chmod 777 " + appFilesPath + "/busybox\n", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean onDumchar = RomUtils.isRecoveryOnDumchar(panel.context.getFilesDir().getAbsolutePath());
        System.out.print(onDumchar + "test getabsolutepath = " + panel.context.getFilesDir().getAbsolutePath());

        Message msg = new Message();
        if (onDumchar) {
            msg.what = 1;
        } else {
            msg.what = 2;
        }
        panel.engineerHandler.sendMessage(msg);
    }
}
