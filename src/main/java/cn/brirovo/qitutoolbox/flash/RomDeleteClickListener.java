/*
 * Opens the delete prompt for one ROM row, naming its file, and stores it in the adapter's
 * confirmDialog, replacing any earlier one.
 */
package cn.brirovo.qitutoolbox.flash;

import android.view.View;

import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

/**
 * Asks for confirmation and leaves the deletion to RomDeleteConfirmListener.
 */
final class RomDeleteClickListener implements View.OnClickListener{

	private final LocalRomInfo rom;
	
	final RomListAdapter adapter;
	
	RomDeleteClickListener(final RomListAdapter adapter, final LocalRomInfo rom) {
		this.adapter =adapter;
		this.rom = rom;
	}

	@Override
	public void onClick(View v) {
		String deleteText = "确定删除" + rom.getFileName() + "文件";
		String rightBtnText = "确定";
		adapter.confirmDialog = new TwoButtonDialog(adapter.context, deleteText, rightBtnText, new RomDeleteConfirmListener(adapter,rom));

		// Touching outside the prompt does not close it.
		adapter.confirmDialog.setCanceledOnTouchOutside(false);
		adapter.confirmDialog.show();
	
	}

}
