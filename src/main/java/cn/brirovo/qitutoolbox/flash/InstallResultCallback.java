/*
 * Handles install results posted to AppListAdapter.installHandler, where msg.obj is the AppInfo
 * and arg1 the outcome. Code 0 means installed and shows a dialog offering to open the package, 1
 * toasts that the file is missing, and 2 toasts that installation failed.
 */
package cn.brirovo.qitutoolbox.flash;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class InstallResultCallback implements Handler.Callback {

	final AppListAdapter adapter;

	InstallResultCallback(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		AppInfo info = (AppInfo) msg.obj;
		switch (msg.arg1) {
		case 0:
			String packageName = info.getPackageName();
			adapter.notifyDataSetChanged();
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
			builder.setMessage("应用程序已安装");
			builder.setTitle(packageName);
			builder.setPositiveButton("打开",new OpenAppClickListener(this, packageName));
			builder.setNegativeButton("完成",new DismissClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case 1:
			Toast.makeText(adapter.context, "文件不存在", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(adapter.context, "安装失败", Toast.LENGTH_SHORT).show();
			break;
		}
		// This runs for every arg1, including unlisted codes, refreshing the app's status and
		// redrawing the list.
		RomUtils.setAppStatus(adapter.context, info);
		adapter.notifyDataSetChanged();
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
