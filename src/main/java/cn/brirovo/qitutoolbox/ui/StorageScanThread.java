/*
 * Background thread that collects recovery files from the root of external storage through
 * RomUtils. It posts the list to the activity's resultHandler as obj of a message with what 0.
 * Nothing is sent when the storage directory is null.
 */
package cn.brirovo.qitutoolbox.ui;

import android.os.Environment;
import android.os.Message;

import cn.brirovo.qitutoolbox.util.RomUtils;

import java.util.ArrayList;

final class StorageScanThread extends Thread {

	StorageScanThread(LocalRecoveryActivity activity) {
		this.activity = activity;
	}

	final LocalRecoveryActivity activity;
	
	public final void run() {
		if (Environment.getExternalStorageDirectory() != null) {
			String rootPath = Environment.getExternalStorageDirectory().getPath();
			ArrayList recoveryFiles = new ArrayList();
			RomUtils.loadRecoveryFiles(this.activity, recoveryFiles, rootPath);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = recoveryFiles;
			activity.resultHandler.sendMessage(msg);
		}
	}
}
