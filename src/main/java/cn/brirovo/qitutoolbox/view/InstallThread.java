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
		RecoveryFlasher.flashFile((new StringBuilder())
				.append(RomUtils.getExternalStoragePath()).append("/")
				.append(handler.dialog.recoveryInfo.getFileName()).toString(),
				handler.dialog.context, handler.dialog.handler);
	}
}
