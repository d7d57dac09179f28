package cn.brirovo.qitutoolbox.flash;

import android.view.View;

import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

final class DeleteClickListener implements View.OnClickListener{

	final RecoveryAdapter adapter;
	private final RecoveryInfo info;

	DeleteClickListener(RecoveryAdapter paramRecoveryAdapter,RecoveryInfo paramRecoveryInfo){
		this.adapter = paramRecoveryAdapter;
		this.info=paramRecoveryInfo;
	}
	public final void onClick(View paramView){
		this.adapter.confirmDialog = new TwoButtonDialog(this.adapter.context2,"确定删除"+this.info.getName()+"文件","确定",new DeleteConfirmListener(this.adapter,this.info));
		this.adapter.confirmDialog.setCanceledOnTouchOutside(false);
		this.adapter.confirmDialog.show();

	}
}
