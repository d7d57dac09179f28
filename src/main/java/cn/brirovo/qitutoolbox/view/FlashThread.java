/*
 * Runs the recovery flash off the UI thread, passing the file under external storage named by the
 * dialog's RecoveryInfo, plus the dialog's context and uiHandler.
 */
package cn.brirovo.qitutoolbox.view;

import cn.brirovo.qitutoolbox.util.RecoveryFlasher;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class FlashThread extends Thread {
	final InstallProgressDialog dialog;
    FlashThread(final InstallProgressDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
    public final void run() {
    	RecoveryFlasher.flashFile(RomUtils
				.getExternalStoragePath()
				+ "/"+dialog.recoveryInfo.getFileName(), dialog.context, dialog.uiHandler);

    }
}
