/*
 * Background thread started by DownloadHandler on code 1; it passes the file name under the
 * external storage root, with the dialog's context and handler, to RecoveryFlasher.flashFile.
 */
package cn.brirovo.qitutoolbox.view;

import cn.brirovo.qitutoolbox.util.RecoveryFlasher;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class InstallThread extends Thread {

	final DownloadHandler handler;

	InstallThread(DownloadHandler handler) {
		super();
		this.handler = handler;
	}

	public final void run() {
		RecoveryFlasher.flashFile(RomUtils.getExternalStoragePath() + "/"
				+ handler.dialog.recoveryInfo.getFileName(),
				handler.dialog.context, handler.dialog.handler);
	}
}
