/*
 * Opens a confirmation dialog before deleting a row's file. onClick picks the branch by whether
 * backupAdapter is set, builds a TwoButtonDialog with the file name and a confirm callback, and
 * stores it in that adapter's dialog field before showing it.
 */
package cn.brirovo.qitutoolbox.flash;

import android.view.View;

import cn.brirovo.qitutoolbox.data.PhoneDataInfo;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

/**
 * Asks before deleting a row's file: a recovery image of RecoveryAdapter or a phone data backup of
 * BackupAdapter, whichever constructor was used.
 */
final class DeleteClickListener implements View.OnClickListener{

	final RecoveryAdapter adapter;
	private final RecoveryInfo info;
	/**
	 * Stays null after the recovery constructor, so its nullness is what onClick uses to choose
	 * the branch.
	 */
	private BackupAdapter backupAdapter;
	private PhoneDataInfo dataInfo;

	DeleteClickListener(RecoveryAdapter adapter,RecoveryInfo info){
		this.adapter = adapter;
		this.info=info;
	}

	DeleteClickListener(BackupAdapter backupAdapter, PhoneDataInfo dataInfo){
		// The final fields must be assigned, so they are set to null here; onClick reads them only
		// when backupAdapter is null.
		this.adapter = null;
		this.info = null;
		this.backupAdapter = backupAdapter;
		this.dataInfo = dataInfo;
	}

	public final void onClick(View view){
		if (this.backupAdapter != null) {
			this.backupAdapter.deleteDialog = new TwoButtonDialog(this.backupAdapter.context, "确定删除" + this.dataInfo.getFileName() + "文件", "确定", new DeleteFileCallback(this.backupAdapter, this.dataInfo));
			// Touching outside the dialog does not dismiss it.
			this.backupAdapter.deleteDialog.setCanceledOnTouchOutside(false);
			this.backupAdapter.deleteDialog.show();
			return;
		}
		// Recovery branch: the confirm action goes to DeleteConfirmListener with this row's
		// RecoveryInfo.
		this.adapter.confirmDialog = new TwoButtonDialog(this.adapter.context,"确定删除"+this.info.getName()+"文件","确定",new DeleteConfirmListener(this.adapter,this.info));
		this.adapter.confirmDialog.setCanceledOnTouchOutside(false);
		this.adapter.confirmDialog.show();

	}
}
