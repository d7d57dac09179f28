package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.data.AppInfo;

/**
 * Runs the install off the main thread. A null handler drops the result.
 */
final class InstallTask implements Runnable {

	private final Context context;
	private final String rootPath;
	private final Handler handler;
	private final AppInfo appInfo;

	InstallTask(Context context, String root, Handler handler, AppInfo appInfo) {
		this.context = context;
		this.rootPath = root;
		this.handler = handler;
		this.appInfo = appInfo;
	}

	@Override
	public final void run() {
		// installApk returning 1 counts as success; arg1 becomes 0 on success and 2 otherwise,
		// with appInfo in obj.
		boolean installed = PackageUtils.installApk(context, rootPath) == 1;
		if (installed) {
			if (handler != null) {
				Message msg1 = handler.obtainMessage();
				msg1.arg1 = 0;
				msg1.obj = appInfo;
				handler.sendMessage(msg1);
			}
		} else {
			if (handler != null) {
				Message msg1 = handler.obtainMessage();
				msg1.arg1 = 2;
				msg1.obj = appInfo;
				handler.sendMessage(msg1);
			}
		}
	}
}
