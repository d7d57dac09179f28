/*
 * Dialog button listener that only dismisses its dialog; the stored callback is never read.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final InstallResultCallback resultCallback;

	DismissClickListener(InstallResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
