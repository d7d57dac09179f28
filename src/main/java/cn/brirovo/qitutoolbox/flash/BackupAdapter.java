/*
 * Binds phone backup records to list rows and attaches restore and delete listeners to each row's
 * two buttons. getView reuses recycled rows through a holder stored as the view tag, then builds
 * four label strings from each PhoneDataInfo. The adapter owns a WaitingDialog and a
 * RestoreHandler. RestoreRunnable posts to that handler when a restore ends, and the handler
 * dismisses the dialog.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.PhoneDataInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.List;

/**
 * 手机备份资料Adapter
 */
public final class BackupAdapter extends ItemAdapter {

	/**
	 * Other classes show this dialog; RestoreHandler dismisses it when any message reaches
	 * restoreHandler.
	 */
	WaitingDialog loadingDialog = null;
	TwoButtonDialog deleteDialog = null;
	Handler handler = null;

	public BackupAdapter(Context context, List records, Handler handler) {
		super(context, records);
		loadingDialog = new WaitingDialog(context);
		this.handler = handler;
	}

	/**
	 * Created during field initialization with the no-argument Handler constructor, so it binds to
	 * the Looper of the thread that builds the adapter and its messages are handled on that
	 * thread.
	 */
	Handler restoreHandler = new RestoreHandler(this);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextRowHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phone_data_item, null);
			holder = new TextRowHolder();

			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.filename);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.status = (TextView) convertView.findViewById(R.id.time);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rec_btn);
			holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.del_btn);
			
			convertView.setTag(holder);
			
		} else {
			holder = (TextRowHolder) convertView.getTag();
		}

		PhoneDataInfo item = (PhoneDataInfo) getItem(position);
		if (item != null && holder != null) {
			// Precondition: file names need at least three characters or substring throws. For
			// "backup.db" (length 9) the first 6 characters give the title "backup" followed by
			// the suffix.
			int filenameLen = item.getFileName().length();
			String sName = item.getFileName().substring(0, filenameLen - 3) + " 备份资料";
			String sFileName = "文件名 : " + item.getFileName();
			String sFileSize = "文件大小 : " + RomUtils.formatSize(item.getSize()) + "  (备份了：短信、联系人、通话记录)";
			String sDate = "备份日期 : " + item.getUpdateTime();
			
			holder.title.setText(sName);
			holder.subtitle.setText(sFileName);
			holder.size.setText(sFileSize);
			holder.status.setText(sDate);


			// New listeners are attached on every bind, so a recycled row never keeps the previous
			// item.
			holder.titleLayout.setOnClickListener(new RestoreClickListener(this, item));
			holder.statusLayout.setOnClickListener(new DeleteClickListener(this, item));
		}
		return convertView;
	}
}
