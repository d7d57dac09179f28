/*
 * Runs a background thread that moves download tasks from a pending queue into execution, with at
 * most three running, while the service's thread adds, pauses, resumes and cancels tasks by URL.
 * Every list change holds this object's monitor, which DownloadQueue.take also takes. Each task is
 * mirrored in a DownloadDao record keyed by URL: adding inserts it, pausing stores state "2", and
 * finishing or cancelling deletes it. startDownloads rebuilds the lists from those records. The UI
 * hears of every change through broadcasts on one action string, told apart by an integer "type"
 * extra.
 */
package cn.brirovo.qitutoolbox.download.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.download.util.SdCardHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Worker thread that feeds tasks to execution. A task sits in exactly one list: queue (pending),
 * activeTasks (running), or pausedTasks (parked with state 2 until resumed).
 */
public final class DownloadScheduler extends Thread {

	/**
	 * startDownloads sets this flag and nothing in this class clears it, so once it is true the
	 * run loop keeps polling the queue for the life of the thread.
	 */
	private Boolean				running			= false;

	/**
	 * Used for broadcasts, toasts, DownloadDao and SharedPreferences. DownloadListener reaches it
	 * through the scheduler.
	 */
	Context						context;

	/**
	 * Holds the running tasks. Only DownloadQueue.take adds to it, under this object's lock and
	 * only while it holds fewer than three, which keeps the running count at three or fewer.
	 */
	List						activeTasks;

	/**
	 * Parked tasks stay here until resumeDownload sends them back to the queue or cancelDownload
	 * drops them.
	 */
	private List				pausedTasks;

	private DownloadQueue		queue;

	public DownloadScheduler(Context context) {

		this.context = context;
		this.queue = new DownloadQueue(this);
		activeTasks = new ArrayList();
		pausedTasks = new ArrayList();
	}

	/**
	 * Each task gets its own DownloadListener bound to this scheduler and always writes under
	 * SdCardHelper.downloadPath. A MalformedURLException passes to the caller, which prints it and
	 * drops the request.
	 */
	private DownloadTask createTask(final String url, final String name,
			String icon, int gameId, String filetime, String alias,
			String filesize) throws MalformedURLException {
		DownloadListener callback = new DownloadListener(this);
		return new DownloadTask(context, url, SdCardHelper.downloadPath, name, icon, gameId,
				filetime, alias,filesize, callback);
	}

	/**
	 * Sends the type 6 state broadcast with is_paused set to false. It is used when a task is
	 * added and for parked tasks in broadcastAll.
	 */
	private void broadcastTask(String url, String name, String icon,
			long tempfilelength, long filelength, int gameId) {
		broadcastTaskState(url, name, icon, tempfilelength, filelength, gameId,
				false);
	}

	/**
	 * A type 6 intent carries the task's identity, its partial and total lengths, and the pause
	 * flag. It uses the same extra keys as the progress broadcast.
	 */
	private void broadcastTaskState(String url, String name, String icon,
			long tempfilelength, long filelength, int gameId, boolean pause) {
		Intent intent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
		intent.putExtra("type", 6);
		intent.putExtra("url", url);
		intent.putExtra("is_paused", pause);
		intent.putExtra("download_icon", icon);
		intent.putExtra("download_name", name);
		intent.putExtra("tmplength", tempfilelength);
		intent.putExtra("totallenght", filelength);
		intent.putExtra("game_id", gameId);
		context.sendBroadcast(intent);
	}

	/**
	 * Cancels the running task and, if a record exists, stores its current lengths, percentage and
	 * state "2". The task then leaves activeTasks. A new task built from the same fields is parked
	 * in its place, so a later resume queues an instance that has not been executed. If the URL is
	 * bad, the task has still left activeTasks but nothing is parked.
	 */
	private synchronized void pauseTask(DownloadTask task) {
		if (task != null) {
			task.onCancelled();
			final String url = task.getUrl();
			try {
				if (!DownloadDao.getInstance(context).isAbsent(task.getUrl())) {
					DownloadDao
							.getInstance(context)
							.updateProgress(task.getTmpFileLength(),
									task.getFileLength(), task.getUrl(),
									task.getDownloadPercent(),
									"2");
				}
				// The removal happens before the replacement is built, so it happens even when
				// createTask throws. This keeps pauseAll's index step-back matched to one removed
				// entry.
				activeTasks.remove(task);
				DownloadTask downloadTask = createTask(url, task.getName(),
						task.getIcon(), task.getGameId(), task.getFiletime(),
						task.getAlias(),task.getFilesize());
				pausedTasks.add(downloadTask);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Type 8 marks a task as waiting. DownloadQueue.offer sends it only when three tasks are
	 * already running, while broadcastAll sends it for every pending task.
	 */
	final void broadcastTaskWaiting(String url, String name,
			final String icon, long tempfilelength, long filelength, int gameId) {
		Intent intent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
		intent.putExtra("type", 8);
		intent.putExtra("url", url);
		intent.putExtra("is_paused", false);
		intent.putExtra("download_icon", icon);
		intent.putExtra("download_name", name);
		intent.putExtra("tmplength", tempfilelength);
		intent.putExtra("totallenght", filelength);
		intent.putExtra("game_id", gameId);
		context.sendBroadcast(intent);
	}

	/**
	 * offer broadcasts type 8 if three tasks are active. Otherwise take picks the task on its next
	 * poll, within about a second.
	 */
	private synchronized void resumeTask(DownloadTask task) {

		if (task != null) {
			pausedTasks.remove(task);
			queue.offer(task);
		}
	}

	/**
	 * This method is not synchronized but may be entered from addDownload while the lock is held.
	 * The thread is started first, so isAlive is already true when the restored records reach
	 * addDownload, and those nested calls do not come back here. Every record whose URL is in no
	 * list is re-added with its saved lengths and state, so a state 2 record goes straight to
	 * pausedTasks. A null or empty result just leaves the thread running.
	 */
	public final void startDownloads() {
		running = true;
		if (!isAlive()) {
			start();
		}

		final List<DownloadInfo> backup = DownloadDao.getInstance(context)
				.queryAll();
		if (backup == null || backup.size() <= 0) {
			return;
		}
		for (final DownloadInfo i : backup) {
			if (!isTaskQueued(i.getDownloadUrl())) {
				addDownload(i.getDownloadUrl(), i.getName(), i.getIcon(),
						i.getTmpFileLength(), i.getFileLength(), i.getGameId(),
						i.getDownloadState(), i.getFiletime(), i.getAlias(),
						i.getFilesize());
			}
		}
	}

	/**
	 * Acts only on a task still in activeTasks. It deletes the record and drops the task. It then
	 * saves alias, filetime and filesize in a SharedPreferences file named after the task, and
	 * broadcasts type 1 with the URL.
	 */
	public final synchronized void onTaskFinished(DownloadTask task) {
		if (activeTasks.contains(task)) {
			Log.i("", "downok------------1111--add-11:" + task.getName() + ":"
					+ task.getGameId() + ":" + task.getUrl());
			DownloadDao.getInstance(context).deleteByUrl(task.getUrl());
			activeTasks.remove(task);

			// 保存下载完毕应用信息
			SharedPreferences.Editor editor = context.getSharedPreferences(
					task.getName(), Context.MODE_PRIVATE).edit();
			editor.putString("filename", task.getAlias());
			editor.putString("releasedate", task.getFiletime());
			editor.putString("size", task.getFilesize());
			// commit writes synchronously, so the values are stored before the type 1 broadcast
			// goes out.
			editor.commit();

			Intent intent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
			intent.putExtra("type", 1);
			intent.putExtra("url", task.getUrl());
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Rejects the request with a toast when storage is missing or read-only, or when the three
	 * lists together hold 100 tasks. For example, 40 pending + 3 active + 57 parked = 100 is
	 * refused. This method does not look for the URL in the lists; both callers shown check
	 * isTaskQueued first.
	 */
	public final synchronized void addDownload(String url, String name, String icon,
			long tmplength, long filelenght, int gameId, int downloadState,
			String filetime, String alias, String filesize) {
		if (!SdCardHelper.isMounted()) {
			Toast.makeText(context, "未发现SD卡", Toast.LENGTH_LONG).show();
			return;
		} else if (!SdCardHelper.isWritable()) {
			Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_LONG).show();
			return;
		}
		if ((queue.size() + activeTasks.size() + pausedTasks.size()) >= 100) {
			Toast.makeText(context, "任务列表已满", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			final DownloadTask task = this.createTask(url, name, icon, gameId,
					filetime, alias,filesize);

			// An existing record is left untouched, so a restored download keeps its stored state.
			if (DownloadDao.getInstance(context).isAbsent(task.getUrl())) {
				List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
				DownloadInfo backup = new DownloadInfo();
				backup.setName(task.getName());
				backup.setIcon(task.getIcon());
				backup.setDownloadUrl(task.getUrl());
				backup.setGameId(task.getGameId());
				backup.setDownloadState(downloadState);
				backup.setFiletime(task.getFiletime());
				backup.setAlias(task.getAlias());
				backup.setFilesize(task.getFilesize());
				infos.add(backup);
				DownloadDao.getInstance(context).insertAll(infos);
			}
			// State 2 parks the task without starting it; any other value queues it.
			if (downloadState == 2) {
				pausedTasks.add(task);
			} else {
				queue.offer(task);
			}

			// The broadcast uses the caller's lengths. A new request from the service sends 0 and
			// 0, and a restored record sends its saved lengths.
			broadcastTask(task.getUrl(), task.getName(), task.getIcon(),
					tmplength, filelenght, task.getGameId());

			// 调度线程未启动时启动下载
			if (!isAlive()) {
				// On the first add this starts the thread, and startDownloads also restores any
				// other saved records.
				startDownloads();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Searches running, then pending, then parked tasks by exact URL match and returns at the
	 * first hit. A URL that exists only as a DownloadDao record counts as not queued.
	 */
	public final synchronized boolean isTaskQueued(String url) {
		boolean queued = false;
		for (int i = 0; i < activeTasks.size(); i++) {
			if (((DownloadTask) activeTasks.get(i)).getUrl().equals(url)) {
				queued = true;
				return queued;
			}
		}
		for (int i = 0; i < queue.size(); i++) {
			if (queue.get(i).getUrl().equals(url)) {
				queued = true;
				return queued;
			}
		}
		for (int i = 0; i < pausedTasks.size(); i++) {
			if (((DownloadTask) pausedTasks.get(i)).getUrl().equals(url)) {
				queued = true;
				return queued;
			}
		}

		return queued;
	}

	/**
	 * A pending task is parked and a running one is cancelled and replaced. Type 3 is broadcast
	 * only when isAbsent(url) returns false.
	 */
	public final synchronized void pauseDownload(String url) {
		// A pending task has not started, so it moves straight to pausedTasks without being
		// cancelled. Its record gets state 2.
		for (int i = 0; i < queue.size(); i++) {
			final DownloadTask downloadTask = queue.get(i);
			if (downloadTask != null && downloadTask.getUrl().equals(url)) {
				queue.remove(downloadTask);
				pausedTasks.add(downloadTask);
				if (!DownloadDao.getInstance(context).isAbsent(
						downloadTask.getUrl())) {
					DownloadDao
							.getInstance(context)
							.updateProgress(downloadTask.getTmpFileLength(),
									downloadTask.getFileLength(),
									downloadTask.getUrl(),
									downloadTask.getDownloadPercent(),
									"2");

				}
				break;
			}
		}
		// A running task goes through pauseTask, which cancels it and parks a fresh copy.
		for (int i = 0; i < activeTasks.size(); i++) {
			final DownloadTask downloadTask = (DownloadTask) activeTasks.get(i);
			if (downloadTask != null && downloadTask.getUrl().equals(url)) {
				pauseTask(downloadTask);
				break;
			}
		}
		if (!DownloadDao.getInstance(context).isAbsent(url)) {
			Intent intent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
			intent.putExtra("type", 3);
			intent.putExtra("url", url);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Reports the flag set by startDownloads, not whether the thread is alive. DownloadService
	 * checks both values.
	 */
	public final boolean isRunning() {
		return this.running;
	}

	/**
	 * Changes no list; it only rebroadcasts each task's state so a reopened screen can rebuild its
	 * view. It holds the lock like the other list methods, since the scheduler thread moves tasks
	 * between the lists.
	 */
	public final synchronized void broadcastAll() {
		// Running tasks go out as type 6 with their own pause flag, pending tasks as type 8, and
		// parked tasks as type 6 with is_paused false.
		for (int i = 0; i < activeTasks.size(); i++) {
			final DownloadTask downloadTask = (DownloadTask) activeTasks.get(i);
			broadcastTaskState(downloadTask.getUrl(), downloadTask.getName(),
					downloadTask.getIcon(), downloadTask.getTmpFileLength(),
					downloadTask.getFileLength(), downloadTask.getGameId(),
					downloadTask.isPaused());

		}

		for (int i = 0; i < queue.size(); i++) {
			final DownloadTask downloadTask = queue.get(i);

			broadcastTaskWaiting(downloadTask.getUrl(),
					downloadTask.getName(), downloadTask.getIcon(),
					downloadTask.getTmpFileLength(),
					downloadTask.getFileLength(), downloadTask.getGameId());

		}

		for (int i = 0; i < pausedTasks.size(); i++) {
			final DownloadTask downloadTask = (DownloadTask) pausedTasks
					.get(i);

			broadcastTask(downloadTask.getUrl(), downloadTask.getName(),
					downloadTask.getIcon(), downloadTask.getTmpFileLength(),
					downloadTask.getFileLength(), downloadTask.getGameId());

		}

	}

	/**
	 * A running task has its partial file deleted, is cancelled and goes through onTaskFinished,
	 * which deletes its record, writes the completion preferences and broadcasts type 1. The
	 * method then returns. Otherwise, matching pending and parked entries are removed.
	 */
	public final synchronized void cancelDownload(final String url) {
		for (int i = 0; i < activeTasks.size(); i++) {
			final DownloadTask t = (DownloadTask) activeTasks.get(i);
			if (t != null && t.getUrl().equals(url)) {
				// 取消任务，删除正在缓存的文件

				File file = new File(SdCardHelper.downloadPath + t.getName() + ".download");
				// A task name containing path parts such as "../x" could resolve outside the
				// download directory; such a file is not deleted.
				if (file.exists() && isInDownloadDir(file)) {
					file.delete();
				}
				t.onCancelled();
				onTaskFinished(t);
				return;
			}
		}
		for (int i = 0; i < queue.size(); i++) {
			final DownloadTask t = queue.get(i);
			if (t != null && t.getUrl().equals(url)) {
				queue.remove(t);
			}
		}
		for (int i = 0; i < pausedTasks.size(); i++) {
			final DownloadTask t = (DownloadTask) pausedTasks.get(i);
			if (t != null && t.getUrl().equals(url)) {
				pausedTasks.remove(t);
			}
		}
		// A pending or parked task's record goes too, so startDownloads does not bring it back.
		DownloadDao.getInstance(context).deleteByUrl(url);
	}

	/**
	 * Compares canonical paths so that ".." and symbolic links are resolved first. The trailing
	 * separator makes a base of "/sdcard/dl/" reject "/sdcard/dl2/a.download", which a bare prefix
	 * "/sdcard/dl" would accept. If a path cannot be resolved, false is returned and the file is
	 * kept.
	 */
	private static boolean isInDownloadDir(File file) {
		try {
			String base = new File(String.valueOf(SdCardHelper.downloadPath))
					.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Parks every pending task, giving its record state 2, then pauses each running task through
	 * pauseTask. Afterwards the queue and activeTasks are empty, so the scheduler thread finds
	 * nothing to take.
	 */
	public final synchronized void pauseAll() {
		for (int i = 0; i < queue.size(); i++) {
			final DownloadTask t = queue.get(i);
			queue.remove(t);
			// 移除后下标回退，避免跳过下一个任务
			i--;
			pausedTasks.add(t);
			if (!DownloadDao.getInstance(context).isAbsent(t.getUrl())) {
				DownloadDao.getInstance(context).updateProgress(
						t.getTmpFileLength(), t.getFileLength(), t.getUrl(),
						t.getDownloadPercent(), "2");
			}
		}

		for (int i = 0; i < activeTasks.size(); i++) {
			final DownloadTask t = (DownloadTask) activeTasks.get(i);
			if (t != null) {
				pauseTask(t);
				// pauseTask 已将任务移出 activeTasks
				i--;
			}
		}

	}

	/**
	 * 将暂停的任务重新放入下载队列
	 * 
	 * @param url
	 */
	public final synchronized void resumeDownload(final String url) {
		// Type 5 is broadcast only when isAbsent(url) returns false.
		for (int i = 0; i < pausedTasks.size(); i++) {
			final DownloadTask t = (DownloadTask) pausedTasks.get(i);
			if (t != null && t.getUrl().equals(url)) {
				// resumeTask moves the task to the pending queue. The stored state is set by the
				// caller: DownloadService writes 1 before calling this.
				resumeTask(t);
			}
		}

		if (!DownloadDao.getInstance(context).isAbsent(url)) {
			Intent intent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
			intent.putExtra("type", 5);
			intent.putExtra("url", url);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Loops while running. take blocks, polling each second, until fewer than three tasks run and
	 * one is pending, then the task is started. From API 11, AsyncTask.execute runs tasks one
	 * after another, so the thread-pool executor is used to let the active tasks download
	 * together; older versions call execute.
	 */
	@Override
	public final void run() {
		super.run();
		while (running) {
			final DownloadTask task = queue.take();
			if (Build.VERSION.SDK_INT > 10) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}

}
