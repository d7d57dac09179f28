package cn.brirovo.qitutoolbox.flash;

import android.view.View;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.PhoneDataInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

/**
 * Starts an IMEI restore. It needs an external storage path, prepares busybox in the files dir,
 * then runs the restore off the UI thread. Built with a BackupAdapter row instead, it restores
 * that phone data backup.
 */
final class RestoreClickListener implements View.OnClickListener {
	
	final ImeiBackupAdapter adapter;
	private BackupAdapter backupAdapter;
	private PhoneDataInfo info;
	
	RestoreClickListener(final ImeiBackupAdapter adapter) {
		this.adapter = adapter;
	}

	RestoreClickListener(final BackupAdapter backupAdapter, final PhoneDataInfo info) {
		this.adapter = null;
		this.backupAdapter = backupAdapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (backupAdapter != null) {
			// The waiting dialog stays open until RestoreHandler dismisses it. The restore runs on
			// a new thread so that system inserts stay off the UI thread.
			if (backupAdapter.loadingDialog != null) {
				backupAdapter.loadingDialog.show();
			}
			new Thread(new RestoreRunnable(backupAdapter, info.getFileName())).start();
			return;
		}
		if (RomUtils.getExternalStoragePath() == null) {
			Toast.makeText(adapter.context, "找不到SD卡", Toast.LENGTH_SHORT).show();
		} else {
			String filePath = adapter.context.getFilesDir().getAbsolutePath();
			// A failure while extracting or chmod-ing busybox is only logged, and the restore
			// still starts.
			try {
				RomUtils.extractBusybox("busybox", adapter.context);

				StringBuilder chmodBusyboxADB = new StringBuilder();
				chmodBusyboxADB.append("chmod 777 ");
				chmodBusyboxADB.append(filePath);
				chmodBusyboxADB.append("/busybox\n");
				RootShell.execute(chmodBusyboxADB.toString(), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//显示加载对话框
			if (adapter.loadingDialog != null) {
				// Dismissed by ImeiHandler once RestoreThread reports back.
				adapter.loadingDialog.show();
			}
			new RestoreThread(this).start();
		}

	}

}
