/*
 * Shows a list of recommended apps and keeps each row's download controls in step with broadcasts.
 * onCreate binds an AppListAdapter to the static appList and registers one receiver for newly
 * added packages and one for download events. It then shows a loading dialog and starts
 * RecommendLoaderThread. MyReceiver turns download broadcasts into progress text or a new row
 * status through the static listView and adapter. Both receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.AppInfo;
import cn.brirovo.qitutoolbox.flash.AppListAdapter;
import cn.brirovo.qitutoolbox.flash.AppViewHolder;
import cn.brirovo.qitutoolbox.ui.base.BaseActivity;
import cn.brirovo.qitutoolbox.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {
	LinearLayout noConnectLayout;
	/**
	 * These three fields are static and shared by every instance. Each onCreate replaces listView
	 * and adapter, while appList stays the same list for the whole process.
	 */
	static ListView listView = null;
	static AppListAdapter adapter = null;
	LoadingDialog loadingDialog;
	static List appList = new ArrayList();

	Handler handler = new RecommendHandler(this);
	private MyReceiver downloadReceiver;
	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	private View backIcon;

	/**
	 * Hides the loading dialog if it was created.
	 */
	static void dismissLoadingDialog(RecommendActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TestFragment-----onCreate", "onCreate");
		setContentView(R.layout.recommend_layout);
		noConnectLayout = (LinearLayout) findViewById(R.id.layout_network_noconnect);
		backIcon = findViewById(R.id.back_icon);
		listView = (ListView) findViewById(R.id.recommend_listview);
		adapter = new AppListAdapter(this);
		adapter.setData(RecommendActivity.appList, false);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		backIcon.setOnClickListener(new CloseClickListener(this));
		IntentFilter iFilter = new IntentFilter();
		System.out.println("-------监听注册广播");
		iFilter.addAction("android.intent.action.PACKAGE_ADDED");
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		iFilter.addDataScheme("package");
		registerReceiver(packageReceiver, iFilter);

		downloadReceiver = new MyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.brirovo.qitutoolbox.download.DownloadActivity");
		registerReceiver(downloadReceiver, filter);

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (loadingDialog != null)
			loadingDialog.show();
		new RecommendLoaderThread(this).start();
	}

	public static class MyReceiver extends BroadcastReceiver {

		final RecommendActivity activity;

		public MyReceiver(RecommendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the download action is handled. The int extra "type" picks the update; a
			// missing extra gives -1, which falls to default and is ignored.
			if ((intent != null)
					&& intent.getAction().equals(
							"cn.brirovo.qitutoolbox.download.DownloadActivity")) {
				int type = -1;
				type = intent.getIntExtra("type", -1);
				switch (type) {
				case 0:// 0--更新进度
					String url = intent.getStringExtra("url");
					int game_id = intent.getIntExtra("game_id", 0);

					// The progress arrives as a string and is parsed here, so a missing or
					// non-numeric value makes parseInt throw.
					int progress = Integer.parseInt(intent
							.getStringExtra("process_progress"));
					long speed = intent.getLongExtra("process_speed", 0);

					// Rows are looked up by a view id equal to the id sent as game_id. A row not
					// currently on screen returns null, and the update is dropped.
					View v = listView.findViewById(game_id);
					if (v != null) {
						final AppViewHolder holder = (AppViewHolder) v.getTag();
						holder.progress.setProgress(progress);
						holder.percent.setText(progress + "%");
						holder.speed.setText(speed + "kb/s");
					}

					break;
				// Types 1, 3, 5 and 6 change the row's status through updateItemStatus; types 2
				// and 4 fall to default and are ignored.
				case 1:
					String start_url = intent.getStringExtra("url");
					updateItemStatus(start_url, type);
					break;
				case 3:
					String continue_url = intent.getStringExtra("url");
					updateItemStatus(continue_url, type);
					break;
				case 5:
					String stop_url = intent.getStringExtra("url");
					updateItemStatus(stop_url, type);
					break;
				case 6:
					String install_apk_url = intent.getStringExtra("url");
					updateItemStatus(install_apk_url, type);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Finds the first adapter item whose path equals url, restyles its visible row for the new
		 * status and records that status on the item. Nothing happens for an empty url or a
		 * missing or empty adapter. For a row that is off screen, down_status is not updated
		 * either.
		 */
		private void updateItemStatus(String url, int type) {
			if (TextUtils.isEmpty(url) || adapter == null
					|| adapter.getCount() == 0) {
				return;
			}

			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				AppInfo info = (AppInfo) adapter.getItem(i);
				if (info != null && info.getPath().equals(url)) {
					View v = listView.findViewById(info.getAppId());
					if (v != null) {
						AppViewHolder lHolder = (AppViewHolder) v.getTag();
						if (lHolder != null) {
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lHolder.installBtn
									.getLayoutParams();
							int paddingWidth = (int) activity.getResources()
									.getDimension(R.dimen.btn_with_rom);

							switch (type) {
							// Types 5 and 6 both show the downloading state: a green bar, visible
							// speed and the label 下载中, with status 1.
							case 5:
							case 6: {
								params.width = paddingWidth;
								lHolder.progressLayout.setVisibility(View.VISIBLE);
								lHolder.status.setText("下载中");
								lHolder.speed.setVisibility(View.VISIBLE);
								Drawable drawableBG = activity.getResources()
										.getDrawable(
												R.drawable.progressbar_horizontal_green);
								lHolder.progress
										.setProgressDrawable(drawableBG);
								lHolder.status.setTextColor(Color.rgb(0,
										174, 16));
								info.setDown_status(1);
							}
								break;
							// Type 3 labels the row 继续 with a yellow bar and hidden speed, with
							// status 2.
							case 3:
								params.width = paddingWidth;
								lHolder.progressLayout.setVisibility(View.VISIBLE);
								lHolder.status.setText("继续");
								lHolder.speed.setVisibility(View.GONE);
								Drawable drawableBG = activity.getResources()
										.getDrawable(
												R.drawable.progressbar_horizontal_yellow);
								lHolder.progress
										.setProgressDrawable(drawableBG);
								lHolder.status.setTextColor(Color.rgb(244,
										152, 20));
								info.setDown_status(2);
								break;
							// Type 1 hides the progress area and labels the button 安装 in blue,
							// with status 3.
							case 1:
								lHolder.progressLayout.setVisibility(View.GONE);
								params.width = paddingWidth;
								lHolder.status.setText("安装");
								lHolder.status.setTextColor(Color.rgb(41,
										134, 210));
								info.setDown_status(3);
								break;
							}
						}
					}
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate and must be unregistered here, or the system
		// reports the activity as leaking them.
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(packageReceiver);
		Log.d("TestFragment-----onDestroy", "destory");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
