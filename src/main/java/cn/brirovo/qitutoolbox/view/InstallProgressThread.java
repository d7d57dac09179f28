/*
 * Animates the install progress bar, then waits for the install result and asks the dialog's
 * uiHandler to forward it.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Message;

final class InstallProgressThread extends Thread {
	final InstallProgressDialog dialog;
    InstallProgressThread(final InstallProgressDialog dialog) {
		super();
		this.dialog=dialog;
	}

	@Override
    public final void run() {
        Message msg;
        int i, count = 50, progress = 0;

        // 50 steps of 40 ms each, about two seconds, raising progress by 2 so the last message
        // carries 100.
        for (i = 0; i < count; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            progress += 2;

            msg = new Message();
            msg.what = 3;
            msg.arg1 = progress;
            dialog.uiHandler.sendMessage(msg);
        }

        // Checked once after the animation; if the dialog was dismissed by then, no message 1 is
        // sent.
        if (dialog.showing) {
            // 等待安装结果
            while (InstallProgressDialog.status == 0) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            msg = new Message();
            msg.what = 1;
            dialog.uiHandler.sendMessage(msg);
        }
    }
}
