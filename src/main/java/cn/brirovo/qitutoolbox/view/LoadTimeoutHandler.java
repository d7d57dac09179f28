/*
 * Handles the 25-second timeout from startLoad by deactivating the controller's current LoadTask,
 * so its late result arrives as null.
 */
package cn.brirovo.qitutoolbox.view;

import android.os.Handler;
import android.os.Message;

final class LoadTimeoutHandler extends Handler {

	final LoadMoreController controller;

	LoadTimeoutHandler(final LoadMoreController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void handleMessage(final Message msg) {

		if (null != msg && msg.what == 1) {
			LoadTask loadTask = this.controller.loadTask;
			if (null != loadTask) {
				loadTask.onCancelled();
			}
		}
	}

}
