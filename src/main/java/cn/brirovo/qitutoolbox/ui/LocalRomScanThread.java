/*
 * Builds the local ROM list in the background from two sources. First come the ROMs that
 * RomUtils.loadLocalRoms adds from external storage. After them comes every download record whose
 * name contains .zip, each turned into a LocalRomInfo that points into the ROM download directory.
 * After a short pause the combined list goes to marketRomHandler as what 0. Nothing is sent when
 * external storage is unavailable.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Environment;
import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.util.ArrayList;
import java.util.List;

final class LocalRomScanThread extends Thread {
    final AutoRushActivity activity;
    LocalRomScanThread(AutoRushActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (null != Environment.getExternalStorageDirectory()) {
            String storagePath = Environment.getExternalStorageDirectory().getPath();
            List list = new ArrayList();
            RomUtils.loadLocalRoms(this.activity, list, storagePath);
            List<DownloadInfo> downInfos = DownloadDao.getInstance(this.activity).queryAll();
            for (int i = 0; i < downInfos.size(); i++) {
                DownloadInfo downInfo = (DownloadInfo) downInfos.get(i);
                if (null != downInfo) {
                    // only downloaded ROM packages are listed
                    if (null != downInfo.getName() && downInfo.getName().contains(".zip")) {
                        // Each record becomes an entry marked as downloaded. Its alias is shown as
                        // the file name and its stored name is kept as the native name.
                        // setLocalRomStatus then sets its status before the entry is added.
                        LocalRomInfo localRomInfo = new LocalRomInfo();
                        localRomInfo.setDownLoadStatus(true);
                        localRomInfo.setFileName(downInfo.getAlias());
                        localRomInfo.setNativeFileName(downInfo.getName());
                        localRomInfo.setRId(downInfo.getGameId());
                        localRomInfo.setReleaseDate(downInfo.getFiletime());
                        String romDir = Constants.ROM_DOWNLOAD_DIR;
                        // The path is the download directory, then the name, then a .download
                        // suffix. For example, name a.zip gives ROM_DOWNLOAD_DIR followed by
                        // a.zip.download.
                        localRomInfo.setRomPath(romDir + downInfo.getName() + ".download");
                        localRomInfo.setSize(downInfo.getFilesize());
                        localRomInfo.setUrlPath(downInfo.getDownloadUrl());
                        RomUtils.setLocalRomStatus(this.activity, localRomInfo);
                        list.add(localRomInfo);
                    }

                }

            }

            try {
                // Pauses for 100 ms. An interrupt is only printed, and the list is still sent.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message message = new Message();
            message.what = 0;
            message.obj = list;
            this.activity.marketRomHandler.sendMessage(message);
        }
    }
}
