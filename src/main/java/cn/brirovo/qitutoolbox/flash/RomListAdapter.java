/*
 * Binds each local ROM to a row and holds the state the flash and delete listeners share. getView
 * reads the row's download progress from DownloadDao, styles the status button for download status
 * 1 (downloading), 2 (not started or paused) or 3 (downloaded), and attaches a RomClickListener
 * and a RomDeleteClickListener bound to that row's item. Flash progress arrives as messages on
 * flashHandler, handled by RomHandler, which opens and closes the dialogs kept here; a confirmed
 * delete removes the item from items and sends what 1 to parentHandler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.adapter.base.ItemAdapter;
import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.view.DownloadDialog;
import cn.brirovo.qitutoolbox.view.ExecRomDialog;
import cn.brirovo.qitutoolbox.view.InstallProgressDialog;
import cn.brirovo.qitutoolbox.view.TwoButtonDialog;
import cn.brirovo.qitutoolbox.view.WaitingDialog;

import java.util.List;

/**
 * 本地ROM列表适配器
 */
public final class RomListAdapter extends ItemAdapter {
	
	/**
	 * Path of the ROM to flash, set by RomClickListener before the recovery check and read by
	 * RomHandler on message 8; all rows share it, so it holds the last one started.
	 */
	String romPath;
	/**
	 * Created in the constructor; RomHandler closes it on every message.
	 */
	WaitingDialog loadingDialog = null;
	TwoButtonDialog confirmDialog = null;
	/**
	 * Created by RomHandler on message 5, and closed on message 8 or by AutoFlashCallback on
	 * cancel.
	 */
	ExecRomDialog autoFlashDialog = null;
	Handler parentHandler = null;
	/**
	 * 更新recovery进度提示对话框
	 */
	DownloadDialog recoveryUpdateDialog = null;
	/**
	 * 安装recovery对话框
	 */
	InstallProgressDialog recoveryInstallDialog = null;

	/**
	 * 一键刷机Handler
	 */
	Handler flashHandler = new RomHandler(this);


	/**
	 * parentHandler must not be null, because RomDeleteConfirmListener sends to it without a check.
	 */
	public RomListAdapter(Context context, List items,Handler parentHandler) {
		super(context, items);
		loadingDialog = new WaitingDialog(context);
		this.parentHandler = parentHandler;
	}

	/**
	 * 根据位置生成列表项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = convertView;
		LocalViewHolder localViewHolder = null;
		// Rows are inflated and their views looked up once; a recycled row gets its holder back
		// from the tag.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.localrom_item, null);
			localViewHolder = new LocalViewHolder();
			localViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			localViewHolder.speed = ((TextView) view.findViewById(R.id.speed));
			localViewHolder.percent = ((TextView) view.findViewById(R.id.percent));
			localViewHolder.fileName = ((TextView) view.findViewById(R.id.filename));
			localViewHolder.size = ((TextView) view.findViewById(R.id.size));
			localViewHolder.time = ((TextView) view.findViewById(R.id.time));
			localViewHolder.rushButton = ((LinearLayout) view.findViewById(R.id.rush_btn));
			localViewHolder.status = ((TextView) view.findViewById(R.id.status));
			//灰色删除按钮
			localViewHolder.deleteButton = (Button)(view.findViewById(R.id.delete_btn));
			view.setTag(localViewHolder);
		} else {
			localViewHolder = (LocalViewHolder) view.getTag();
		}
		LocalRomInfo localRomInfo = (LocalRomInfo) getItem(position);
		if ((localRomInfo != null) && (localViewHolder != null)) {
			// This is the button's own params object, so setting width below resizes it; the cast
			// needs the button's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localViewHolder.rushButton.getLayoutParams();
			// getDimension gives pixels as a float and the cast drops the fraction, so 96.75
			// becomes 96.
			int realWidth = (int) context.getResources().getDimension(R.dimen.btn_with_rom);

			localViewHolder.fileName.setText(localRomInfo.getFileName());
			String size = "文件大小: " + localRomInfo.getSize();
			localViewHolder.size.setText(size);
			
			String releaseDate = "发布日期：" + localRomInfo.getReleaseDate();
			localViewHolder.time.setText(releaseDate);
			// Reset first because a recycled row keeps the progress of the item it showed before;
			// a stored record then overrides it.
			localViewHolder.progressBar.setProgress(0);

			//在数据库中查看是否存在对应的该rom信息
			DownloadInfo downItem = DownloadDao.getInstance(context).findByUrl(localRomInfo.getUrlPath());
			//不为空则说明该rom信息已经存入数据库,则显示数据库信息中的下载进度
			if (downItem != null) {
				// The percent is truncated, so 42.9 shows as 42 and "42%".
				localViewHolder.progressBar.setProgress((int) downItem.getDownloadPercent());
				localViewHolder.percent.setText((int) downItem.getDownloadPercent() + "%");
			}

			//如果是在下载状态
			if (localRomInfo.getDownStatus() == 1) {
				layoutParams.width = realWidth;
				
				//信息页面显示网速信息
				localViewHolder.speed.setVisibility(View.VISIBLE);
				//下载中背景色
				Drawable drawable = context.getResources().getDrawable(R.drawable.progressbar_horizontal_green);
				localViewHolder.progressBar.setProgressDrawable(drawable);
				localViewHolder.progressBar.setVisibility(View.VISIBLE);
				localViewHolder.percent.setVisibility(View.VISIBLE);
				
				localViewHolder.status.setText("下载中");
				localViewHolder.status.setTextColor(Color.rgb(3, 206, 0));
				
				localViewHolder.status.setTextColor(Color.rgb(0, 174, 16));
				//没开始下载或者下载暂停状态
			} else if (localRomInfo.getDownStatus() == 2) {
				layoutParams.width = realWidth;
				localViewHolder.status.setText("继续");
				localViewHolder.progressBar.setVisibility(View.VISIBLE);
				localViewHolder.percent.setVisibility(View.VISIBLE);
				localViewHolder.speed.setVisibility(View.GONE);
				
				Drawable drawable = context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow);
				localViewHolder.progressBar.setProgressDrawable(drawable);
				localViewHolder.status.setTextColor(Color.rgb(244, 152, 20));
			} else if (localRomInfo.getDownStatus() == 3) {
				localViewHolder.progressBar.setVisibility(View.GONE);
				localViewHolder.speed.setVisibility(View.GONE);
				localViewHolder.percent.setVisibility(View.GONE);
				localViewHolder.status.setText("一键刷机");
				layoutParams.width = realWidth;
			}

			//设置状态按钮点击事件
			RomClickListener statusClickListener = new RomClickListener(this,localRomInfo, localViewHolder);
			localViewHolder.rushButton.setOnClickListener(statusClickListener);
			
			
			//设置删除点击事件
			RomDeleteClickListener deleteClickListener = new RomDeleteClickListener(this,localRomInfo);
			localViewHolder.deleteButton.setOnClickListener(deleteClickListener);
		}

		view.setId(localRomInfo.getRId());
		return view;
	}
}
