/*
 * Cancel callback for the flash confirmation dialog: while holding its own lock it dismisses and
 * stops the adapter's confirmDialog, then wakes any threads waiting on this callback object.
 */
package cn.brirovo.qitutoolbox.flash;

import cn.brirovo.qitutoolbox.view.CancelListener;

final class FlashDialogCallback
    implements CancelListener
{
	@Override
	public final void onCancel()
	{
		if(handler.adapter.loadingDialog != null)
			synchronized(this)
			{
				handler.adapter.confirmDialog.dismiss();
				handler.adapter.confirmDialog.stop();
				notifyAll();
			}
	}
	
	FlashDialogCallback(FlashHandler flashHandler)
	{
		handler = flashHandler;
	}
	
	final FlashHandler handler;
}
