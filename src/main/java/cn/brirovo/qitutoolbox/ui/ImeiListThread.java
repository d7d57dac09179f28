/*
 * Builds the list for the backup screen. When the recovery type is 1, it looks for an NVRAM file
 * at the root of external storage and, if that file exists, adds one entry with its name, size and
 * modified time. Otherwise the list stays empty. The list is sent to imeiHandler as what 0 in
 * every case.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Message;

import cn.brirovo.qitutoolbox.data.IMEIInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ImeiListThread extends Thread {
    final BUAndRecvIMEIActivity activity;
    ImeiListThread(BUAndRecvIMEIActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        String absolutePath = activity.getFilesDir().getAbsolutePath();
        List list = new ArrayList();
        File file = null;
        if (RomUtils.getRecoveryType(this.activity, absolutePath) == 1) {
            file = new File(RomUtils.getExternalStoragePath() + "/NVRAM");
        }
        if (file != null && file.exists()) {
            IMEIInfo info = new IMEIInfo();
            info.setFileName(file.getName());
            // The long length is narrowed to int, so sizes above Integer.MAX_VALUE wrap around.
            info.setSize((int) file.length());
            info.setUpdateTime(new Date(file.lastModified()).toLocaleString());
            list.add(info);
        }
        Message message = new Message();
        message.what = 0;
        message.obj = list;
        this.activity.imeiHandler.sendMessage(message);
    }
}
