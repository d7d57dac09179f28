/*
 * List adapter for downloadable apps. Each row shows an AppInfo item's name, readable size,
 * download count, rating and icon. The row's action button is styled by the item's download status
 * code, and DownloadDao supplies the progress for active and paused downloads. Button clicks go to
 * a DownloadClickListener bound to the item. Install outcomes are posted to installHandler and
 * handled by InstallResultCallback.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.text.DecimalFormat;

public final class AppListAdapter extends ListBaseAdapter {

	public static String downloadDir = null;
	public static String installDir = null;
	public static String appFileDir = null;
	private LayoutInflater inflater = null;
	private int selectedPosition = 0;
	
	/**
	 * Messages posted here go to InstallResultCallback, which expects msg.obj to be an AppInfo and
	 * arg1 to be the result code.
	 */
	Handler installHandler = new Handler(new InstallResultCallback(this));

	public AppListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The item id is simply the list position, so it is not stable across reordering.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		// Rows are recycled, so every widget whose state depends on the item must be reset below,
		// or it keeps the previous item's look.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_item_layout, parent, false);
			holder = new AppViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.downCount = (TextView) convertView.findViewById(R.id.down_count);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.installImg = (ImageView) convertView.findViewById(R.id.install_img);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progressLayout);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.speed = (TextView) convertView.findViewById(R.id.speed);
			holder.percent = (TextView) convertView.findViewById(R.id.percent);
			holder.rating = (RatingBar) convertView.findViewById(R.id.gridview_item_rating);
			holder.installBtn = (LinearLayout) convertView.findViewById(R.id.install_btn);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			// The install image's background must be an AnimationDrawable, or this cast throws.
			holder.animation = (AnimationDrawable) holder.installImg.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		AppInfo info = (AppInfo) items.get(position);
		holder.name.setText(info.getName());
		// Human-readable size with B/K/M/G suffix
		long size = info.getSize();
		// The pattern keeps one decimal with HALF_EVEN rounding. For example, 1536 bytes gives
		// 1536/1024 = 1.5, shown as "1.5K", and 5000000 bytes gives about 4.768, shown as "4.8M".
		DecimalFormat format = new DecimalFormat("#.0");
		holder.size.setText(size < 1024L ? format.format((double) size) + "B"
				: size < 1048576L ? format.format(size / 1024.0) + "K"
				: size < 1073741824L ? format.format(size / 1048576.0) + "M"
				: format.format(size / 1073741824.0) + "G");
		holder.downCount.setText(" | " + RomUtils.formatDownloadCount(info.getCount()));
		// This clears the recycled row's old icon before displayImage loads the new one.
		holder.icon.setBackground(null);
		holder.rating.setRating(info.getScore());
		holder.rating.setFocusable(false);
		holder.rating.setEnabled(false);
		RomUtils.displayImage(holder.icon, info.getIconUrl());
		int down_status = info.getDown_status();
		// The progress bar and install image are hidden first, and each status branch turns on
		// only what it needs.
		holder.progress.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.installBtn.getLayoutParams();
		// getDimension returns pixels as a float, and the cast truncates any fraction.
		int buttonWidth =(int) context.getResources().getDimension(R.dimen.btn_with_rom);
		holder.installImg.setVisibility(View.INVISIBLE);
		// Status 5 shows the blue "open" label with no progress row and stops an install animation
		// left over from a recycled row.
		if (down_status == 5) {//打开应用
			if(holder.animation.isRunning()){
				holder.animation.stop();
				holder.installImg.setVisibility(View.INVISIBLE);
			}
			lp.width = buttonWidth;
			holder.progressLayout.setVisibility(View.GONE);
			holder.status.setTextColor(Color.rgb(41, 134, 210));//#2986D2
			holder.status.setText("打开");
		} else if (down_status == 3) {// 安装
			if(holder.animation.isRunning()){
				holder.animation.stop();
				holder.installImg.setVisibility(View.INVISIBLE);
			}
			lp.width = buttonWidth;
			holder.progressLayout.setVisibility(View.GONE);
			holder.status.setText("安装");
			holder.status.setTextColor(Color.rgb(41, 134, 210));
		} else if (down_status == 1) {//下载中
			if(holder.animation.isRunning()){
				holder.animation.stop();
				holder.installImg.setVisibility(View.INVISIBLE);
			}
			// The download record lookup runs on every bind of a downloading row.
			DownloadInfo downloadInfo = DownloadDao.getInstance(context).findByUrl(info.getPath());
			if (downloadInfo != null) {
				holder.progress.setProgress((int) downloadInfo.getDownloadPercent());
			} else {
				holder.progress.setProgress(0);
			}
			holder.progressLayout.setVisibility(View.VISIBLE);
			lp.width = buttonWidth;
			holder.speed.setVisibility(View.VISIBLE);
			Drawable drawable = context.getResources().getDrawable(R.drawable.progressbar_horizontal_green);
			holder.progress.setProgressDrawable(drawable);
			holder.progress.setVisibility(View.VISIBLE);
			holder.percent.setVisibility(View.VISIBLE);
			holder.status.setText("下载中");
			holder.status.setTextColor(Color.rgb(3, 206, 0));//#03ce00
		} else if (down_status == 2) { //继续
			DownloadInfo downloadInfo = DownloadDao.getInstance(context).findByUrl(info.getPath());
			if (downloadInfo != null) {
				holder.progress.setProgress((int) downloadInfo.getDownloadPercent());
				holder.percent.setText((int) downloadInfo.getDownloadPercent() + "%");
			} else {
				holder.progress.setProgress(0);
			}
			lp.width = buttonWidth;
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.status.setText("继续");
			holder.progress.setVisibility(View.VISIBLE);
			holder.percent.setVisibility(View.VISIBLE);
			holder.speed.setVisibility(View.GONE);
			Drawable drawable = context.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow);
			holder.progress.setProgressDrawable(drawable);
			holder.status.setTextColor(Color.rgb(244, 152, 20));
		}else if(down_status == 6){
			// Status 6 shows the install image, which was hidden above, even while its animation
			// runs; text is set only while the animation is stopped, and lp width is left unchanged.
			holder.installImg.setVisibility(View.VISIBLE);
			if(!holder.animation.isRunning()){
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.status.setText("安装中");
				holder.status.setTextColor(Color.rgb(0, 174, 16));//#00AE10
			}
		}else{// 下载
			holder.progressLayout.setVisibility(View.GONE);
			lp.width = buttonWidth;
			holder.installBtn.setLayoutParams(lp);
			holder.status.setTextColor(Color.rgb(41, 134, 210));
			holder.status.setText("下载");
		}
		// A new listener is created on each bind, so a click always acts on the item currently
		// shown in this row.
		holder.installBtn.setOnClickListener(new DownloadClickListener(this, info));
		holder.appId = info.getAppId();
		// The row's view id follows its current item's app id, so a recycled row changes id when
		// it is rebound.
		convertView.setId(info.getAppId());
		return convertView;
	}

}
