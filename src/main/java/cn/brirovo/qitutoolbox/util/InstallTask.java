/*
 * Installs an APK from the given path through PackageUtils.installApk on whatever thread runs it,
 * then posts the outcome with the AppInfo to an optional Handler.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.data.AppInfo;

final class InstallTask implements Runnable {

	private final Context context;
	private final String rootPath;
	private final Handler handler;
	private final AppInfo appInfo;

	InstallTask(Context context, String rootPath, Handler handler, AppInfo appInfo) {
		this.context = context;
		this.rootPath = rootPath;
		this.handler = handler;
		this.appInfo = appInfo;
	}

	@Override
	public final void run() {
		// Only a return of 1 counts as installed and sends arg1 0; any other value sends arg1 2.
		// With a null handler the result is dropped.
		boolean installed = PackageUtils.installApk(context, rootPath) == 1;
		if (installed) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				msg.obj = appInfo;
				handler.sendMessage(msg);
			}
		} else {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 2;
				msg.obj = appInfo;
				handler.sendMessage(msg);
			}
		}
	}
}
