/*
 * Runs on the dialog's thread and turns numeric Message codes from the worker threads into UI
 * changes and the install result.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DownloadHandler extends Handler {

	final DownloadDialog dialog;

	DownloadHandler(DownloadDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 0: download failed; closes the dialog and shows a toast.
		case 0:
			dialog.cancel();
			Toast.makeText(dialog.context, "下载recovery出错",
					Toast.LENGTH_SHORT).show();
			break;
		// 1: download finished; InstallThread flashes the file while ProgressThread fills the bar
		// and waits for the result.
		case 1:
			dialog.statusText.setText("安装中");
			InstallThread installThread = new InstallThread(this);
			installThread.start();
			ProgressThread progressThread = new ProgressThread(this);
			progressThread.start();
			break;
		case 3:
			if (dialog.progressBar != null) {
				dialog.progressBar.setProgress(msg.arg1);
			}
			break;
		// 5 and 6 record the install outcome for ProgressThread to pick up.
		case 5:
			DownloadDialog.installState = 5;
			break;
		case 6:
			DownloadDialog.installState = 6;
			break;

		// 2: forwards the recorded outcome as what, with arg1 set to 1, to the caller's
		// resultHandler.
		case 2:
			Message message = new Message();
			message.what = DownloadDialog.installState;
			message.arg1 = 1;
			dialog.resultHandler.sendMessage(message);
			break;
		}

	}

}
