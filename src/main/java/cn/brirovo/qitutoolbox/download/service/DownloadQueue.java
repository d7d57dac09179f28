package cn.brirovo.qitutoolbox.download.service;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Pending tasks, released to the scheduler only while fewer than three are running.
 */
final class DownloadQueue {

	final DownloadScheduler	scheduler;

	private Queue<DownloadTask>		pending;

	public DownloadQueue(final DownloadScheduler scheduler) {
		this.scheduler = scheduler;
		this.pending = new LinkedList<DownloadTask>();
	}

	/**
	 * Polls once a second until there is a free slot and a pending task; an interrupt is printed
	 * and polling continues. The task moves to activeTasks under the scheduler's lock, so the
	 * scheduler's synchronized methods always find it in one of its lists.
	 */
	public final DownloadTask take() {
		while (true) {
			// 正在执行的任务少于3个时取出下一个任务
			synchronized (scheduler) {
				if (scheduler.activeTasks.size() < 3) {
					final DownloadTask picked = pending.poll();
					if (picked != null) {
						scheduler.activeTasks.add(picked);
						return picked;
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null past the end. LinkedList.get walks the list, so indexed loops over it are
	 * quadratic.
	 */
	public final DownloadTask get(final int i) {
		if (i >= this.size())
			return null;
		else
			return ((LinkedList<DownloadTask>) pending).get(i);
	}

	public final void offer(DownloadTask task) {
		this.pending.offer(task);
		// When all three slots are busy, type 8 is broadcast so the task shows as waiting.
		if (scheduler.activeTasks.size() >= 3) {

			scheduler.broadcastTaskWaiting(task.getUrl(), task.getName(),
					task.getIcon(), task.getTmpFileLength(),
					task.getFileLength(), task.getGameId());
		}

	}

	public final int size() {
		return this.pending.size();
	}

	public final boolean remove(final DownloadTask task) {
		return this.pending.remove(task);
	}
}
