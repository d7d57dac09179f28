/*
 * Runs the IMEI restore off the UI thread and reports to the adapter's handler: what 1 when the
 * restore script exits with 0, 2 for any other exit code, and 4 when the recovery type is not 1.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

final class RestoreThread extends Thread {
	
	private final RestoreClickListener clickListener;
	
	RestoreThread(final RestoreClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Needs a listener built with an ImeiBackupAdapter, since every step reads
	 * clickListener.adapter.
	 */
	public void run() {
		// 获取恢复方式
		int restoreType = RomUtils.getRecoveryType(clickListener.adapter.context,
				clickListener.adapter.context.getFilesDir().getAbsolutePath());
		Message message = new Message();
		// 支持恢复的机型
		if (restoreType == 1) {

			// Constants.RESTORE_SCRIPT is appended directly to the files directory; no separator
			// is added here.
			StringBuilder scriptFilePath = new StringBuilder();
			scriptFilePath.append(clickListener.adapter.context.getFilesDir().getAbsolutePath());
			scriptFilePath.append(Constants.RESTORE_SCRIPT);

			boolean isSuccess = RootShell.execute(scriptFilePath.toString(),
					true, true).exitCode == 0;
			if (isSuccess) {
				message.what = 1;// 恢复成功
			} else {
				message.what = 2;// 恢复失败
			}
		// 不支持的机型
		} else {
			message.what = 4;
		}
		clickListener.adapter.handler.sendMessage(message);
	}
}
