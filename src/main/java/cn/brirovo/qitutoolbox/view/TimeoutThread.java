/*
 * Waits three seconds, then sends message 8 to the ExecRomDialog's handler unless stop() has set
 * waiting to 0 meanwhile; an interrupt skips the message.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Message;

final class TimeoutThread extends Thread {

	final ExecRomDialog  dialog;
	TimeoutThread(final ExecRomDialog dialog) {
		super();
		this.dialog=dialog;
	}
	@Override
	public final void run() {
		super.run();
		synchronized (this) {
			try {
				Thread.sleep(3000);
				if(dialog.waiting==1){
					Message msg=new Message();
					msg.what=8;
					dialog.handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
