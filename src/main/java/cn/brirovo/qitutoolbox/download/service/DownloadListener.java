/*
 * Receives callbacks from a single DownloadTask and turns them into UI broadcasts and scheduler
 * calls on the shared action string. A progress callback becomes a type 0 broadcast, a start makes
 * sure a DownloadDao record exists, and a finish hands the task to the scheduler. An error is
 * shown as a toast.
 */
package cn.brirovo.qitutoolbox.download.service;

import android.content.Intent;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

final class DownloadListener implements DownloadCallback {

	final DownloadScheduler	scheduler;

	DownloadListener(DownloadScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void onProgress(DownloadTask task) {
		// This is sent on every progress callback. The percentage travels as a String, built with
		// + "", while the two lengths stay numeric.
		Intent intent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
		intent.putExtra("type", 0);
		intent.putExtra("process_speed", task.getSpeed());
		intent.putExtra("process_progress", task.getDownloadPercent() + "");
		intent.putExtra("url", task.getUrl());
		intent.putExtra("download_name", task.getName());
		intent.putExtra("download_icon", task.getIcon());
		intent.putExtra("game_id", task.getGameId());
		intent.putExtra("tmplength", task.getTmpFileLength());
		intent.putExtra("totallenght", task.getFileLength());

		scheduler.context.sendBroadcast(intent);
	};

	@Override
	public final void onError(Throwable error) {
		if (error != null) {

			// Only a non-null error is shown. The listener changes none of the scheduler's lists
			// here.
			Toast.makeText(scheduler.context, "Error: " + error.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onStarted(DownloadTask task) {

		// The record is inserted only when none exists for the URL. Unlike addDownload, this path
		// sets no download state on the record.
		if (DownloadDao.getInstance(scheduler.context).isAbsent(task.getUrl())) {
			List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
			DownloadInfo backup = new DownloadInfo();
			backup.setName(task.getName());
			backup.setIcon(task.getIcon());
			backup.setDownloadUrl(task.getUrl());
			backup.setGameId(task.getGameId());
			backup.setFiletime(task.getFiletime());
			backup.setAlias(task.getAlias());
			backup.setFilesize(task.getFilesize());
			infos.add(backup);
			DownloadDao.getInstance(scheduler.context).insertAll(infos);
		}
	}

	@Override
	public void onFinished(final DownloadTask task) {
		// 删除数据库
		scheduler.onTaskFinished(task);

	}
}
