/*
 * Cancel hook that RomHandler hands to the auto-flash dialog: it closes and stops that dialog,
 * then wakes any thread waiting on this object.
 */
package cn.brirovo.qitutoolbox.flash;

import cn.brirovo.qitutoolbox.view.CancelListener;

final class AutoFlashCallback implements CancelListener {
	private final RomHandler flashHandler;
	AutoFlashCallback(final RomHandler flashHandler) {
		this.flashHandler = flashHandler;
	}
	@Override
	public void onCancel() {
		if (this.flashHandler.adapter.loadingDialog != null) {
			// notifyAll may only be called while holding this object's monitor, hence the
			// synchronized block.
			synchronized (this) {
				flashHandler.adapter.autoFlashDialog.dismiss();
				flashHandler.adapter.autoFlashDialog.stop();
				this.notifyAll();
			}
		}
	}
}
