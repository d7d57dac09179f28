/*
 * Runs a timed progress fill after the download, then waits for the install result and asks the
 * dialog's handler to forward it.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Message;

final class ProgressThread extends Thread {
	final DownloadHandler handler;

	ProgressThread(DownloadHandler handler) {
		super();
		this.handler = handler;
	}

	public final void run() {
		Message message = new Message();
		int progress = 0;
		// 50 steps of 2 fill the bar from 2 to 100 in about 2 seconds.
		for (int i = 0; i < 50; i++) {
			try {
				// 40*50=2s
				sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			progress = progress + 2;
			// A fresh Message each time, because a Message that has been sent cannot be sent
			// again.
			message = new Message();
			message.what = 3;
			message.arg1 = progress;
			handler.dialog.handler.sendMessage(message);

		}
		// If the dialog was dismissed meanwhile, nothing is awaited or sent; otherwise it polls
		// every 40 ms until installState is non-zero.
		if (handler.dialog.downloading) {
			while (DownloadDialog.installState == 0) {
				try {
					sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			message = new Message();
			message.what = 2;
			handler.dialog.handler.sendMessage(message);
		}
	}

}
