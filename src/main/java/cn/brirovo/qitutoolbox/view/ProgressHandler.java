/*
 * Built on the thread that creates InstallProgressDialog; turns messages from the install threads
 * into progress-bar updates, the shared static status, and the final result.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final InstallProgressDialog dialog;
    ProgressHandler(final InstallProgressDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 1:
            // Forwards the stored status as what, with arg2 set to 1, to the dialog's
            // resultHandler.
            Message resultMsg = new Message();
			resultMsg.what = InstallProgressDialog.status;
			resultMsg.arg2 = 1;
			dialog.resultHandler.sendMessage(resultMsg);
            break;
        // arg1 is the 0 to 100 value sent by InstallProgressThread.
        case 3:
            if (dialog.progressBar != null) {
            	dialog.progressBar.setProgress(msg.arg1);
            }
            break;
        case 5:
            // 5 and 6 are the only values that end InstallProgressThread's wait.
            InstallProgressDialog.status = 5;
            break;
        case 6:
            InstallProgressDialog.status = 6;
            break;
        default:
            break;
        }
    }
}
