/*
 * Drives the one-click flash UI by turning message codes into dialogs and toasts. Codes 1 to 4 and
 * 6 end the flow with a notice; 7 and 9 open the recovery update and install dialogs with the
 * RecoveryInfo carried in obj; 5 closes those dialogs as flagged and opens the auto-flash dialog;
 * 8 closes it and starts flashing adapter.romPath. The update, install and auto-flash dialogs are
 * stored in the adapter and given flashHandler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.util.RecoveryFlasher;
import cn.brirovo.qitutoolbox.view.DownloadDialog;
import cn.brirovo.qitutoolbox.view.ExecRomDialog;
import cn.brirovo.qitutoolbox.view.InstallProgressDialog;
import cn.brirovo.qitutoolbox.view.LinkDialog;

final class RomHandler extends Handler {
	final RomListAdapter adapter;

	RomHandler(final RomListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading dialog is closed for every message, including codes not handled below.
		if (adapter.loadingDialog != null) {
			adapter.loadingDialog.dismiss();
		}
		//网络异常
		if (msg.what == 1) {
			Toast.makeText(adapter.context, "网络异常请，请检查网络", Toast.LENGTH_SHORT).show();
			//flash失败信息
		} else if (msg.what == 2) {
			Toast.makeText(adapter.context, "刷机失败", Toast.LENGTH_SHORT).show();
			//不支持的CPU
		} else if (msg.what == 3) {
			LinkDialog linkDialog = new LinkDialog(adapter.context, "此功暂时只支持MTK CPU手机，其它类CPU可下载采用其它方法刷入", "确定");
			linkDialog.show();
			//recovery未匹配成功
		} else if (msg.what == 4) {
			LinkDialog linkDialog = new LinkDialog(adapter.context, "您的机型没有找到相应的recovery不能进行一键刷机", "取消");
			linkDialog.show();
			//recovery更新或安装成功，显示自动刷机对话框
		} else if (msg.what == 5) {
			//arg1==1该过程更新过recovery
			if (msg.arg1 == 1) {
				adapter.recoveryUpdateDialog.dismiss();
			}
			//arg2==1该过程安装过recovery
			if (msg.arg2 == 1) {
				adapter.recoveryInstallDialog.dismiss();
			}
			adapter.autoFlashDialog = new ExecRomDialog(adapter.context,
					"即将重启进入自动刷机模式，大约需要3-5秒钟，将进入新系统", adapter.flashHandler, new AutoFlashCallback(this));
			adapter.autoFlashDialog.show();
		//recovery安装与更新失败
		} else if (msg.what == 6) {
			if (msg.arg1 == 1) {
				adapter.recoveryUpdateDialog.dismiss();
			}
			if (msg.arg2 == 1) {
				adapter.recoveryInstallDialog.dismiss();
			}
			Toast.makeText(adapter.context, "recovery刷写失败", Toast.LENGTH_SHORT).show();
			//recovery开始更新
		} else if (msg.what == 7) {
			RecoveryInfo info = (RecoveryInfo) msg.obj;
			adapter.recoveryUpdateDialog = new DownloadDialog(adapter.context, "正在更新recovery，请稍后", info, adapter.flashHandler);
			adapter.recoveryUpdateDialog.show();
			//进入recovery flash
		} else if (msg.what == 8) {
			// Expects an earlier message 5 to have created autoFlashDialog.
			adapter.autoFlashDialog.dismiss();

			RecoveryFlasher.startFlash(
					adapter.romPath,
					adapter.context,
					adapter.flashHandler);
			//recovery安装进度条条目
		} else if (msg.what == 9) {
			RecoveryInfo info = (RecoveryInfo) msg.obj;
			adapter.recoveryInstallDialog = new InstallProgressDialog(adapter.context, "正在安装recovery,请稍后", adapter.flashHandler, info);
			adapter.recoveryInstallDialog.show();
		}
	}
}
