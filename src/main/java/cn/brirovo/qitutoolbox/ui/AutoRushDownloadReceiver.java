/*
 * Receives download status broadcasts and mirrors them onto visible rows of the activity's market
 * and local ROM lists. onReceive dispatches on the integer "type" extra: type 0 carries progress
 * numbers written into the row found by the "game_id" view id in each list, while types 1, 3, 5
 * and 6 carry a URL that both update methods match against the adapters' items. Rows are found by
 * view id and their holders read from the view tag, so only rows currently in the list views are
 * changed. A matched failure, and a matched completion in the market list, also restart the
 * activity's local scan.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.flash.LocalViewHolder;
import cn.brirovo.qitutoolbox.flash.MarketViewHolder;

/**
 * 接收下载状态广播，更新下载进度,无论在线和本地
 */
public class AutoRushDownloadReceiver extends BroadcastReceiver {

	/**
	 * Used to reach the activity's package-visible adapters and list views.
	 */
	final AutoRushActivity activity;

	public AutoRushDownloadReceiver(AutoRushActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scans items in order and acts on the first whose URL equals the given one; items with an
	 * empty URL are skipped.
	 */
	private void updateLocalRomStatus(String url, int type){
		
		if (TextUtils.isEmpty(url) || activity.localAdapter == null
				|| activity.localAdapter.getCount() == 0)
			return;
		int count = activity.localAdapter.getCount();
		for (int i = 0; i < count; i++) {
			LocalRomInfo localRomInfo = (LocalRomInfo) activity.localAdapter
					.getItem(i);
			if (localRomInfo == null
					|| localRomInfo.getUrlPath().equals(""))
				continue;
			if (localRomInfo.getUrlPath().equals(url)) {
				View roomItem = activity.localListView
						.findViewById(localRomInfo.getRId());
				if (roomItem == null)
					return;
				LocalViewHolder holder = (LocalViewHolder) roomItem
						.getTag();
				// Button width in pixels from a dimension resource; every branch applies the same
				// width.
				int w = (int) activity.getResources().getDimension(
						R.dimen.btn_with_rom);
				if (holder == null)
					return;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rushButton
						.getLayoutParams();
				// Completion (6) is drawn the same as start (5) in the local list.
				if (type == 5 || type == 6) {// 下载中
					// 开始下载,UI文字的变化
					params.width = w;
					holder.status.setText("下载中");
					holder.speed.setVisibility(View.VISIBLE);
					holder.percent.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					// 改变进度条
					Drawable drawableProgDown = activity.getResources()
							.getDrawable(
									R.drawable.progressbar_horizontal_green);
					holder.progressBar.setProgressDrawable(drawableProgDown);
					holder.status.setTextColor(Color.rgb(0, 174, 16));// 改变文字颜色
				} else if (type == 3) {// 暂停
					// 改变按钮 文字 背景
					params.width = w;
					holder.status.setText("继续");
					holder.speed.setVisibility(View.GONE);// 下载速度
					// 改变进度条
					Drawable drawableProgPause = activity.getResources()
							.getDrawable(
									R.drawable.progressbar_horizontal_yellow);
					holder.progressBar.setProgressDrawable(drawableProgPause);
					holder.status.setTextColor(Color.rgb(244, 152, 20));// 改变文字颜色
				} else if (type == 1) {// 下载失败
					// 初始化信息
					holder.progressBar.setVisibility(View.GONE);
					holder.speed.setVisibility(View.GONE);
					holder.percent.setVisibility(View.GONE);
					params.width = w;
					holder.status.setText("一键刷机");
					holder.status.setTextColor(Color.rgb(41, 134, 210));
					// Failure resets the row to its initial "一键刷机" look and rescans local
					// packages.
					activity.startLoading();// 下载出错，重新扫描本地包信息
				}
				// The changed params are reapplied so the new width takes effect.
				holder.rushButton.setLayoutParams(params);
				return;
			}
		}
	
	}
	
	
	/**
	 * Same matching as the local version but against getPath, and it also records the state on the
	 * item with setDownStatus: 1 while downloading, 3 when paused; failure leaves it unchanged.
	 */
	private void updateMarketRomStatus(String url, int type){
		
		if (TextUtils.isEmpty(url) || activity.marketAdapter == null
				|| activity.marketAdapter.getCount() == 0)
			return;
		int count = activity.marketAdapter.getCount();
		for (int i = 0; i < count; i++) {
			MarketRomInfo romInfo = (MarketRomInfo) activity.marketAdapter
					.getItem(i);
			if (romInfo == null
					|| !romInfo.getPath().equals(url))
				continue;
			View roomItem = activity.marketListView.findViewById(romInfo
					.getRId());
			if (roomItem == null)
				return;
			MarketViewHolder holder = (MarketViewHolder) roomItem
					.getTag();
			int w = (int) activity.getResources().getDimension(
					R.dimen.btn_with_rom);
			if (holder == null)
				return;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.downButton
					.getLayoutParams();

			if (type == 5 || type == 6) {// 下载中
				// Completion triggers a local rescan while the market row keeps the downloading
				// look.
				if (type == 6)
					activity.startLoading();// 下载完成，重新扫描本地包信息
				// 开始下载,UI文字的变化
				params.width = w;
				holder.status.setText("下载中");
				holder.status.setTextColor(Color.rgb(3, 206, 0));
				// 改变进度条
				holder.speed.setVisibility(View.VISIBLE);
				Drawable drawableProgDown = activity.getResources().getDrawable(
						R.drawable.progressbar_horizontal_green);
				holder.progress.setProgressDrawable(drawableProgDown);
				romInfo.setDownStatus(1);// 设置下载中状态
			} else if (type == 3) {// 暂停
				// 改变按钮 文字 背景
				params.width = w;
				holder.status.setText("继续");
				holder.speed.setVisibility(View.GONE);

				// 改变进度条
				Drawable drawableProgPause = activity.getResources()
						.getDrawable(R.drawable.progressbar_horizontal_yellow);
				romInfo.setDownStatus(3);// 设置暂停状态
				holder.progress.setProgressDrawable(drawableProgPause);
				holder.status.setTextColor(Color.rgb(244, 152, 20));// 改变文字颜色
			} else if (type == 1) {// 下载失败
				holder.progress.setVisibility(View.GONE);
				holder.speed.setVisibility(View.GONE);
				holder.percent.setVisibility(View.GONE);
				params.width = w;
				holder.status.setText("一键刷机");
				holder.status.setTextColor(Color.rgb(41, 134, 210));
				activity.startLoading();// 下载出错，重新扫描本地包信息
			}
			holder.downButton.setLayoutParams(params);
			return;
		}
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& intent.getAction().equals(
						"cn.brirovo.qitutoolbox.download.DownloadActivity")) {
			int type = intent.getIntExtra("type", -1);
			switch (type) {
			case 0:
				System.out
						.println("downok------------up"
								+ "cn.brirovo.qitutoolbox.download.DownloadActivity");
				String download_url_down = intent.getStringExtra("url");
				String mapName_down = intent.getStringExtra("download_name");
				int mapId_down = intent.getIntExtra("game_id", 0);
				// Progress comes as a string extra and is parsed, so it must be numeric text;
				// speed is a long extra defaulting to 0, e.g. 42 and 128 show "42%" and "128kb/s".
				int down_process = Integer.parseInt(intent
						.getStringExtra("process_progress"));
				long process_speed = intent.getLongExtra("process_speed", 0);
				// The same id is looked up in both lists, and each list that has such a row is
				// updated.
				View mapRow_down = activity.marketListView.findViewById(mapId_down);
				if (mapRow_down != null) {
					MarketViewHolder down = (MarketViewHolder) mapRow_down
							.getTag();
					down.progress.setProgress(down_process);
					down.percent.setText(down_process + "%");
					down.speed.setText(process_speed + "kb/s");
				}
				/**
				 * 本地更新进度，图标无需更换，只需改变进度
				 */
				View mapRow_local = activity.localListView
						.findViewById(mapId_down);
				if (mapRow_local != null) {
					LocalViewHolder localHolder = (LocalViewHolder) mapRow_local
							.getTag();
					localHolder.progressBar.setProgress(down_process);
					localHolder.percent.setText(down_process + "%");
					localHolder.speed.setText(process_speed + "kb/s");
				}

				break;
			// The URL-based cases differ only in the type value passed on to both update methods.
			case 1:// 下载错误
				String err_url = intent.getStringExtra("url");
				updateMarketRomStatus(err_url, type);
				updateLocalRomStatus(err_url,type);
				break;
			case 3:// 下载暂停
				String pause_url = intent.getStringExtra("url");
				updateMarketRomStatus(pause_url, type);
				updateLocalRomStatus(pause_url,type);
				break;
			case 5:// 开始下载
				String start_url = intent.getStringExtra("url");
				updateMarketRomStatus(start_url, type);
				updateLocalRomStatus(start_url,type);
				break;
			case 6:// 下载完成
				String complete_url = intent.getStringExtra("url");
				updateMarketRomStatus(complete_url, type);
				updateLocalRomStatus(complete_url,type);
				break;
			case 9:// http 错误
				System.out.println("downok------------error"
						+ "cn.brirovo.qitutoolbox.download.DownloadActivity");
				break;

			}

		}
	}
}
