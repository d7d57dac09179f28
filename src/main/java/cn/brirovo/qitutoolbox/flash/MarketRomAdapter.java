/*
 * Lists downloadable ROM entries, each row's button reflecting the entry's download status and,
 * when a stored download record exists, its progress. Rows are recycled through a MarketViewHolder
 * stored as the view tag. Each bind attaches a RomItemClickListener that acts on the ROM according
 * to its status. The dialogs, filePath and flashHandler fields form the state that FlashHandler
 * and the click listener read and write across the flash flow.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.view.DownloadDialog;
import cn.brirovo.qitutoolbox.view.ExecRomDialog;
import cn.brirovo.qitutoolbox.view.InstallProgressDialog;
import cn.brirovo.qitutoolbox.view.LinkDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.List;

/**
 * ROM市场Adapter
 */
public final class MarketRomAdapter extends ItemAdapter {

	/**
	 * FlashHandler dismisses this at the start of every message it handles.
	 */
	WaitingDialog loadingDialog = null;
	private LinkDialog messageDialog = null;
	private Handler handler = null;
	/**
	 * Same Context passed to the constructor; FlashHandler builds the recovery download and
	 * install dialogs on it.
	 */
	Context appContext;
	/**
	 * Set by FlashHandler on message 5, dismissed on message 8 or by FlashDialogCallback on
	 * cancel.
	 */
	ExecRomDialog confirmDialog = null;
	DownloadDialog recoveryUpdateDialog = null;
	InstallProgressDialog recoveryInstallDialog = null;
	/**
	 * Local ROM path, set by the click listener just before the recovery check starts;
	 * FlashHandler reads it on message 8.
	 */
	String filePath;

	public MarketRomAdapter(Context context, List records) {
		super(context, records);
		this.appContext = context;
		loadingDialog = new WaitingDialog(context);
	}

	/**
	 * 更新Adapter数据
	 * 
	 * @param records
	 * @param clear
	 *            是否清理原有数据
	 */
	public final void updateData(List records, boolean clear) {
		// Null or empty input is ignored entirely, even with clear true, so the list cannot be
		// emptied here. When items is still null the given list itself becomes the backing list.
		// Example: items [a,b] with records [c] gives [a,b,c], or [c] when clear is true.
		if (records != null && records.size() > 0) {
			if (items == null) {
				items = records;
			} else {
				if (clear) {
					items.clear();
				}
				items.addAll(records);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 处理线程返回的消息的Handler
	 */
	Handler flashHandler = new FlashHandler(this);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		MarketViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.marketrom_item, null);
			holder = new MarketViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.icon_type);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.romInfo = (TextView) convertView.findViewById(R.id.rominfo);
			holder.releaseDate = (TextView) convertView
					.findViewById(R.id.realeasedate);
			holder.speed = (TextView) convertView.findViewById(R.id.speed);
			holder.percent = (TextView) convertView.findViewById(R.id.percent);
			holder.androidVersion = (TextView) convertView
					.findViewById(R.id.androidversion);
			holder.downCount = (TextView) convertView
					.findViewById(R.id.downcount);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.downButton = (LinearLayout) convertView
					.findViewById(R.id.down_btn);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);

		} else {
			holder = (MarketViewHolder) convertView.getTag();
		}

		MarketRomInfo item = (MarketRomInfo) getItem(position);
		if (item != null && holder != null) {
			RomUtils.displayImage(holder.icon, item.getIconUrl());
			holder.romInfo.setText(item.getName());
			holder.size.setText("文件大小：" + item.getSize());
			holder.androidVersion.setText("安卓版本：" + item.getAndroidversion());
			holder.downCount.setText("下载次数：" + item.getDowncount());
			holder.releaseDate.setText("发布日期：" + item.getReleasedate());
			// Reset because the row may be recycled from another item; the stored percent,
			// truncated to an int, replaces it only when a download record exists for the item's
			// path.
			holder.progress.setProgress(0);
			DownloadInfo info = DownloadDao.getInstance(context).findByUrl(
					item.getPath());
			if (info != null) {
				holder.progress.setProgress((int) info.getDownloadPercent());
				holder.percent.setText((int) info.getDownloadPercent() + "%");
			}

			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) holder.downButton
					.getLayoutParams();
			int width = (int) context.getResources().getDimension(
					R.dimen.btn_with_rom);
			// Status 0 hides the progress widgets, 1 shows a green bar with speed, 3 a yellow bar
			// without speed, 2 hides the progress widgets. Any other value leaves visibility, text
			// and colour as the recycled row had them.
			if (item.getDownStatus() == 0) {
				holder.progress.setVisibility(View.GONE);
				holder.speed.setVisibility(View.GONE);
				holder.percent.setVisibility(View.GONE);
				layoutParams.width = width;
				holder.downButton.setLayoutParams(layoutParams);
				holder.status.setTextColor(Color.rgb(41, 134, 210));
				holder.status.setText("下载ROM");
			} else if (item.getDownStatus() == 1) {
				layoutParams.width = width;
				holder.speed.setVisibility(View.VISIBLE);
				Drawable drawableProgress = appContext.getResources().getDrawable(
						R.drawable.progressbar_horizontal_green);
				holder.progress.setProgressDrawable(drawableProgress);
				holder.progress.setVisibility(View.VISIBLE);
				holder.percent.setVisibility(View.VISIBLE);
				holder.status.setText("下载中");
				holder.status.setTextColor(Color.rgb(3, 206, 0));
			} else if (item.getDownStatus() == 3) {
				layoutParams.width = width;
				holder.status.setText("继续");
				holder.progress.setVisibility(View.VISIBLE);
				holder.percent.setVisibility(View.VISIBLE);
				holder.speed.setVisibility(View.GONE);
				Drawable drawableProgress = appContext.getResources().getDrawable(
						R.drawable.progressbar_horizontal_yellow);
				holder.progress.setProgressDrawable(drawableProgress);
				holder.status.setTextColor(Color.rgb(244, 152, 20));
			} else if (item.getDownStatus() == 2) {
				layoutParams.width = width;
				holder.progress.setVisibility(View.GONE);
				holder.speed.setVisibility(View.GONE);
				holder.percent.setVisibility(View.GONE);
				holder.status.setText("一键刷机");
				holder.status.setTextColor(Color.rgb(41, 134, 210));
			}
			// Applies the width set in whichever branch matched; with no match the params are
			// reapplied unchanged.
			holder.downButton.setLayoutParams(layoutParams);

			// A new listener captures this item and holder on every bind, so clicks act on the
			// row's current item.
			holder.downButton
					.setOnClickListener(new RomItemClickListener(this, item, holder));

		}

		// The row's view id becomes the item's RId.
		convertView.setId(item.getRId());
		return convertView;

	}
}
