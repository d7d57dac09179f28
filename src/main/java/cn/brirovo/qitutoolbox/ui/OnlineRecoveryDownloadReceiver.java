/*
 * Receives download status broadcasts while OnlineRecoveryActivity is alive and updates the
 * matching list rows through their view holders. onReceive reads an integer "type" extra: type 0
 * carries a progress value for the row whose id is "game_id", type 9 is only logged, and types 1,
 * 3, 5 and 6 give a URL that updateItemState matches against each item's path. Rows that are not
 * on screen are not found and are left alone.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.flash.RecoveryViewHolder;

public class OnlineRecoveryDownloadReceiver extends BroadcastReceiver {
	final OnlineRecoveryActivity activity;

	public OnlineRecoveryDownloadReceiver(OnlineRecoveryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stops at the first item whose path equals url; a null or empty url, an empty adapter, a row
	 * that is not shown or a row without a holder ends the call with no change.
	 */
	private void updateItemState(String url, int type) {
		if (TextUtils.isEmpty(url))
			return;
		if ((activity.adapter == null) || (activity.adapter.getCount() == 0))
			return;
		int count = activity.adapter.getCount();
		int i = 0;

		while (true) {
			if (i >= count)
				return;
			RecoveryInfo recoverInfo = (RecoveryInfo) activity.adapter
					.getItem(i);
			// Null items are skipped instead of ending the search.
			if ((recoverInfo == null) || (!recoverInfo.getPath().equals(url))) {
				i++;
				continue;
			}

			// The row view is found by the id stored in the item, so only rows tagged with that id
			// are updated.
			View recovView = activity.listView
					.findViewById(recoverInfo.getRId());
			if (recovView == null)
				return;

			RecoveryViewHolder holder = (RecoveryViewHolder) recovView.getTag();
			// Two widths: the wider one for the download states and the narrower one when the
			// delete button is shown next to it.
			int big_width = (int) activity.getResources().getDimension(
					R.dimen.btn_with_down);
			int small_width = (int) activity.getResources().getDimension(
					R.dimen.btn_with_normal);
			if (holder == null)
				return;
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) holder.downButton
					.getLayoutParams();
			// Types 5 and 6 both show "下载中"; type 1 hides the progress bar and shows install with
			// delete; type 3 shows download; any other type only sets the unchanged layout
			// parameters again.
			if ((type == 5) || (type == 6)) {
				layout.width = big_width;
				holder.status.setText("下载中");
				holder.deleteButton.setVisibility(View.GONE);
			} else {
				if (type == 1) {
					holder.progress.setVisibility(View.GONE);
					layout.width = small_width;
					holder.status.setText("安装");
					holder.deleteButton.setVisibility(View.VISIBLE);
				} else if (type == 3) {
					layout.width = big_width;
					holder.status.setText("下载");
					holder.deleteButton.setVisibility(View.GONE);
				}
			}
			holder.downButton.setLayoutParams(layout);
			return;
		}
	}

	/**
	 * Broadcasts with another action, or a null intent, are ignored; a missing "type" extra gives
	 * -1, which matches no case.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent == null)
				|| (!"cn.brirovo.qitutoolbox.download.DownloadActivity"
						.equals(intent.getAction())))
			return;
		// Any type without a case, such as 2, is ignored.
		int type = intent.getIntExtra("type", -1);
		switch (type) {

		case 0:
			System.out.println("downok------------upcn.qitu.qitutoolbox.download.DownloadActivity");
			String url = intent.getStringExtra("url");
			String file_name = intent.getStringExtra("download_name");
			int game_id = intent.getIntExtra("game_id", 0);
			String progress = intent
					.getStringExtra("process_progress");
			// A missing or non-numeric progress value drops the update; surrounding spaces are
			// trimmed first, so " 42 " sets 42.
			if (progress == null)
				break;
			int myProgress;
			try {
				myProgress = Integer.parseInt(progress.trim());
			} catch (NumberFormatException e) {
				break;
			}
			// Here the row is found by "game_id", default 0, not by URL.
			View view = activity.listView.findViewById(game_id);
			if (view != null) {
				RecoveryViewHolder holder = (RecoveryViewHolder) view.getTag();
				if (holder != null && holder.progress != null) {
					holder.progress.setProgress(myProgress);
				}
			}
			break;

		case 9:
			System.out.println("downok------------errorcn.qitu.qitutoolbox.download.DownloadActivity");
			break;

		// Cases 1, 3, 5 and 6 differ only in the type passed on to updateItemState.
		case 1:
			String errorUrl = intent.getStringExtra("url");
			updateItemState(errorUrl, type);
			break;

		case 3:
			String pauseUrl = intent.getStringExtra("url");
			updateItemState(pauseUrl, type);
			break;

		case 5:
			String startUrl = intent.getStringExtra("url");
			updateItemState(startUrl, type);
			break;

		
		case 6:
			String completeUrl = intent.getStringExtra("url");
			updateItemState(completeUrl, type);
			break;

		}
	}
}
