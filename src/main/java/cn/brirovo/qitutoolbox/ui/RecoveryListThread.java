/*
 * Looks at the root of external storage for a recovery image and reports it to backupResultHandler
 * as what 0. The list holds one RecoveryInfo when the file is present and is empty otherwise.
 * Subfolders are skipped.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.os.Message;

import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class RecoveryListThread extends Thread {
    final BUAndRecvActivity activity;
    RecoveryListThread(BUAndRecvActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Context context = this.activity;
        String path = RomUtils.getExternalStoragePath();
        List list = new ArrayList();
        File[] files = new File(path).listFiles();
        context.getSharedPreferences("RecoveryName", Context.MODE_PRIVATE);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    String name = files[i].getName();
                    // The exact-name test means only a file named recovery.img matches, so names
                    // in other letter cases are not picked up even though the suffix test
                    // lowercases.
                    if (name.trim().toLowerCase().endsWith(".img") && "recovery.img".equals(name)) {
                        RecoveryInfo info = new RecoveryInfo();
                        info.setShowIcon(false);
                        // Entries start with download status 2 and no icon. The loop below then
                        // sets every entry to status 3 before the list is sent.
                        info.setDownStatus(2);
                        info.setFileName(name);
                        info.setName("Acme备份Recovery");
                        info.setSize((int) files[i].length());
                        info.setUpdateTime(new Date(files[i].lastModified()).toLocaleString());
                        list.add(info);
                    }
                }
            }
        }
        for (int i = 0; i < list.size(); i++) {
            RecoveryInfo info = (RecoveryInfo) list.get(i);
            if (info != null) {
                info.setDownStatus(3);
            }
        }
        Message message = new Message();
        message.what = 0;
        message.obj = list;
        this.activity.backupResultHandler.sendMessage(message);
    }
}
