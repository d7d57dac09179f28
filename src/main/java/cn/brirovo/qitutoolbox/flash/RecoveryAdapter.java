/*
 * Binds recovery image rows to recovery_item views and owns the shared state the row listeners
 * use: the waiting dialog, the current confirmation dialog and two handlers. Each getView call
 * attaches a fresh RecoveryItemClickListener and DeleteClickListener for the row's info. The
 * install listener starts RecoveryInstallThread, which reports to uiHandler, while the delete path
 * reports to resultHandler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.List;

public final class RecoveryAdapter extends ItemAdapter {
	/**
	 * Shown by RecoveryItemClickListener before an install starts and dismissed by UpdateHandler
	 * when the result arrives.
	 */
	WaitingDialog progressDialog = null;
	/**
	 * Holds whichever confirmation was built last, a delete prompt or the reboot prompt; a new one
	 * replaces the old reference.
	 */
	TwoButtonDialog confirmDialog = null;
	/**
	 * Supplied by the caller; DeleteConfirmListener sends it what 1 after removing a row.
	 */
	Handler resultHandler = null;
	Handler uiHandler = null;

	public RecoveryAdapter(Context context, List list, Handler resultHandler) {
		super(context, list);

		// A Handler made with no Looper argument binds to the constructing thread's looper, so the
		// adapter must be built on the UI thread for install results to reach the dialogs.
		this.uiHandler = new UpdateHandler(this);
		this.progressDialog = new WaitingDialog(context);
		this.resultHandler = resultHandler;
	}

	public final void updateData(List dataList, boolean update) {

		// A null or empty list is ignored, so this cannot clear the rows; update true replaces the
		// items, false appends, and the first non-empty list is adopted as the items list itself.
		if ((dataList != null) && (dataList.size() > 0)) {
			if (this.items == null) {
				this.items = dataList;
			} else {
				if (update) {
					this.items.clear();
				}
				this.items.addAll(dataList);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		RecoveryViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.recovery_item, null);
			holder = new RecoveryViewHolder();
			holder.icon = view.findViewById(R.id.icon_type);
			holder.progress = ((ProgressBar) view.findViewById(R.id.progress));
			holder.name = ((TextView) view.findViewById(R.id.name));
			holder.fileName = ((TextView) view.findViewById(R.id.filename));
			holder.sizeTime = ((TextView) view.findViewById(R.id.size_time));
			holder.downButton = ((RelativeLayout) view
					.findViewById(R.id.down_btn));
			holder.status = ((TextView) view.findViewById(R.id.status));
			holder.deleteButton = ((RelativeLayout) view
					.findViewById(R.id.del_btn));
			view.setTag(holder);
		} else {
			holder = (RecoveryViewHolder) view.getTag();
		}
		RecoveryInfo info = (RecoveryInfo) this.getItem(position);

		if ((info != null) && (holder != null)) {
			if (info.getShowIcon()) {
				holder.icon.setVisibility(View.VISIBLE);
				if (info.getIconType() == 0) {
					holder.icon.setBackgroundResource(R.drawable.official_rec);
				} else if (info.getIconType() == 1) {
					holder.icon.setBackgroundResource(R.drawable.qitu_rec);
				} else {
					holder.icon.setBackgroundResource(R.drawable.other_rec);
				}
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			holder.name.setText(info.getName());
			holder.fileName.setText(info.getFileName());

			final String sizeTime = "文件大小" + RomUtils.formatSize(info.getSize()) + "  更新日期"
					+ info.getUpdateTime();
			holder.sizeTime.setText(sizeTime);
			// Reset first because a recycled row may still show the previous item's progress; the
			// stored download percent, if any, overrides it.
			holder.progress.setProgress(0);
			DownloadInfo dInfo = DownloadDao.getInstance(this.context)
					.findByUrl(info.getPath());

			if (dInfo != null) {
				holder.progress.setProgress((int) dInfo.getDownloadPercent());
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.downButton.getLayoutParams();
			// Statuses 0 and 1 use the wider down_width since the progress bar is shown; 2 and 3
			// use normal_width with the delete button visible. Any other status keeps the width,
			// text and visibility left from the recycled row.
			int down_width = (int) this.context.getResources().getDimension(
					R.dimen.btn_with_down);
			int normal_width = (int) this.context.getResources().getDimension(
					R.dimen.btn_with_normal);

			if (info.getDownStatus() == 0) { // 下载
				holder.progress.setVisibility(View.VISIBLE);
				params.width = down_width;

				holder.downButton.setLayoutParams(params);
				holder.status.setText("下载");
				holder.deleteButton.setVisibility(View.GONE);
			} else if (info.getDownStatus() == 1) { // 下载中
				holder.progress.setVisibility(View.VISIBLE);
				params.width = down_width;
				holder.status.setText("下载中");
				holder.deleteButton.setVisibility(View.GONE);
			} else if (info.getDownStatus() == 2) { // 刷机
				params.width = normal_width;
				holder.progress.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.status.setText("安装");
			} else if (info.getDownStatus() == 3) { // 恢复
				params.width = normal_width;
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);
				holder.status.setText("恢复");
			}
			holder.downButton.setLayoutParams(params);

			// New listeners are attached on every bind so they capture the current row's info
			// rather than the recycled view's earlier item.
			holder.downButton.setOnClickListener(new RecoveryItemClickListener(RecoveryAdapter.this, info));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(RecoveryAdapter.this, info));
		}
		view.setId(info.getRId());
		return view;
	}

}
