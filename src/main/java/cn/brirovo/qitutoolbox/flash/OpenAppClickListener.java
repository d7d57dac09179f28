/*
 * Positive button of the "installed" dialog. It looks up the package, launches it through its
 * launch intent when one exists, and then dismisses the dialog.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

final class OpenAppClickListener implements DialogInterface.OnClickListener {
	
	final InstallResultCallback resultCallback;

	private final String packageName;

	OpenAppClickListener(InstallResultCallback resultCallback, String packageName) {
		this.resultCallback = resultCallback;
		this.packageName = packageName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PackageManager pm = resultCallback.adapter.context.getPackageManager();
		try {
			// A package that is not installed throws NameNotFoundException, which is only logged.
			// The dialog is still dismissed after the catch.
			PackageInfo info = pm.getPackageInfo(packageName,PackageManager.GET_META_DATA);
			// The "not installed" toast appears only if the returned package name differs from the
			// requested one.
			if (info.applicationInfo.packageName.equals(packageName)) {
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				// A package without a launcher activity has no launch intent.
				if (intent != null)
					resultCallback.adapter.context.startActivity(intent);
			} else {
				Toast.makeText(resultCallback.adapter.context,"此应用未安装", Toast.LENGTH_LONG).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
