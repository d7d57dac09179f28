/*
 * Lists the backup database files for the backup screen. It scans Constants.PHONE_DATA_DIR, skips
 * folders, and keeps files whose trimmed, lower-cased name ends in .db. For each one it records
 * the name, absolute path, size and modified time. The list is sent to resultHandler as what 0,
 * and is empty when the folder is missing or unreadable.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.PhoneDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class PhoneDataListThread extends Thread {
    final BackupPhoneDataActivity activity;
    PhoneDataListThread(BackupPhoneDataActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        List<PhoneDataInfo> infos = new ArrayList();
        // listFiles returns null when the path is not a readable directory, and the null check
        // below turns that into an empty result.
        File[] files = new File(Constants.PHONE_DATA_DIR).listFiles();
        Message msg;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                PhoneDataInfo info;
                File file;
                if (!files[i].isDirectory()) {
                    file = files[i];
                    String fileName = file.getName();
                    if (fileName.trim().toLowerCase().endsWith(".db")) {
                        info = new PhoneDataInfo();
                        info.setFileName(fileName);
                        info.setFilePath(files[i].getAbsolutePath());
                        info.setSize((int) files[i].length());
                        info.setUpdateTime(new Date(files[i].lastModified()).toLocaleString());
                        infos.add(info);
                    }
                }
            }
        }
        msg = new Message();
        msg.what = 0;
        msg.obj = infos;
        this.activity.resultHandler.sendMessage(msg);
    }
}
