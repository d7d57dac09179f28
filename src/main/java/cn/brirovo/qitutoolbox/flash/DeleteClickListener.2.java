package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.view.View;

import cn.brirovo.qitutoolbox.data.PhoneDataInfo;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;

final class DeleteClickListener
    implements View.OnClickListener
{
	DeleteClickListener(BackupAdapter backupadapter, PhoneDataInfo phonedatainfo)
	{
		adapter = backupadapter;
		info = phonedatainfo;
	}

	/**
	 * Nothing is deleted here: DeleteFileCallback acts once the user confirms. Touching outside
	 * does not close the dialog, so one of its buttons must be chosen.
	 */
	@Override
	public final void onClick(View view)
	{
		Context context = adapter.context;
		String message = (new StringBuilder("\u786e\u5b9a\u5220\u9664")).append(info.getFileName()).append("\u6587\u4ef6").toString();
		adapter.deleteDialog = new TwoButtonDialog(context, message, "\u786e\u5b9a", new DeleteFileCallback(adapter, info));
		adapter.deleteDialog.setCanceledOnTouchOutside(false);
		adapter.deleteDialog.show();
	}

	private final BackupAdapter adapter;
	private final PhoneDataInfo info;
}
