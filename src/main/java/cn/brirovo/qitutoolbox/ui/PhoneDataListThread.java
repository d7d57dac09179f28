package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.PhoneDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists ".db" files directly in PHONE_DATA_DIR, leaving out subdirectories, and posts them as what
 * == 0. The suffix match ignores case and surrounding spaces, and a missing directory gives an
 * empty list.
 */
final class PhoneDataListThread extends Thread {
    final BackupPhoneDataActivity activity;
    PhoneDataListThread(BackupPhoneDataActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        String str = Constants.PHONE_DATA_DIR;
        List<PhoneDataInfo> infos = new ArrayList();
        File[] arrayOfFile = new File(str).listFiles();
        Message localMessage;
        if (arrayOfFile != null) {
            for (int i = 0; i < arrayOfFile.length; i++) {
                PhoneDataInfo localPhoneDataInfo;
                File localFile;
                if (!arrayOfFile[i].isDirectory()) {
                    localFile = arrayOfFile[i];
                    String str2 = localFile.getName();
                    if (str2.trim().toLowerCase().endsWith(".db")) {
                        localPhoneDataInfo = new PhoneDataInfo();
                        localPhoneDataInfo.setFileName(str2);
                        localPhoneDataInfo.setFilePath(arrayOfFile[i].getAbsolutePath());
                        // The length is narrowed to int, so lengths above Integer.MAX_VALUE do not
                        // fit.
                        localPhoneDataInfo.setSize((int) arrayOfFile[i].length());
                        localPhoneDataInfo.setUpdateTime(new Date(arrayOfFile[i].lastModified()).toLocaleString());
                        infos.add(localPhoneDataInfo);
                    }
                }
            }
        }
        localMessage = new Message();
        localMessage.what = 0;
        localMessage.obj = infos;
        this.activity.resultHandler.sendMessage(localMessage);
    }
}
