package cn.brirovo.qitutoolbox.download.service;

/**
 * What a DownloadTask reports while it runs; DownloadListener turns these into broadcasts and
 * store updates. onStarted comes on the scheduler's thread, the others on the main thread.
 */
interface DownloadCallback {

	void onStarted(DownloadTask task);

	void onProgress(DownloadTask task);

	void onFinished(DownloadTask task);

	void onError(Throwable error);
}
