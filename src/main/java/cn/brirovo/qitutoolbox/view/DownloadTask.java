/*
 * Worker body started by DownloadDialog.onCreate: downloads the recovery file under a temporary
 * name and reports success or failure to the dialog's handler.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.AppConfig;
import cn.brirovo.qitutoolbox.download.util.StorageUtils;

import java.io.File;
import java.io.IOException;

final class DownloadTask implements Runnable {

	final DownloadDialog dialog;

	DownloadTask(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		File destFile = null;
		Message message = new Message();
		try {
			StorageUtils.verifySdCard(dialog.context);
			// The file is written as name.download and renamed to the final name only after a
			// non-empty result.
			destFile = new File(AppConfig.downloadDir
					+ dialog.recoveryInfo.getFileName() + ".download");
			if (!destFile.exists()) {
				try {
					destFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			long downloadLength = dialog.downloadFile(dialog.recoveryInfo.getPath(),
					destFile.toString());
			// A 0 result, from a dismissed dialog or an empty body, sends no message at all.
			if (downloadLength > 0) {
				destFile.renameTo(new File(AppConfig.downloadDir
						+ dialog.recoveryInfo.getFileName()));
				message.what = 1;
				dialog.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			dialog.handler.sendMessage(message);
		}
	}

}
