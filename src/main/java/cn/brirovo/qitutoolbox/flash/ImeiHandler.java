/*
 * Turns RestoreThread results into UI: the loading dialog closes for every message, then what 1
 * shows a reboot prompt kept in the adapter, what 2 and 4 show a toast, and any other value does
 * nothing more.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

final class ImeiHandler extends Handler {
	private final ImeiBackupAdapter adapter;

	ImeiHandler(final ImeiBackupAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		//隐藏正在加载提示对话框
		if (adapter.loadingDialog != null) {
			adapter.loadingDialog.dismiss();
		}

		//恢复成功，提示重启
		if (msg.what == 1) {
			String connectText = "恢复成功，重启后生效，是否重启手机";
			String rightBtnText = "重启";
			adapter.restartDialog = new TwoButtonDialog(
					this.adapter.context, connectText, rightBtnText,
					new RebootConfirmListener(adapter));

			// Touching outside the prompt does not close it.
			adapter.restartDialog.setCanceledOnTouchOutside(false);
			adapter.restartDialog.show();
		//恢复失败
		} else if (msg.what == 2) {
			Toast.makeText(adapter.context, "恢复失败", Toast.LENGTH_SHORT).show();
		//机型不支持
		} else if (msg.what == 4) {
			Toast.makeText(adapter.context, "不支持此机型", Toast.LENGTH_SHORT).show();
		}
	}
}
