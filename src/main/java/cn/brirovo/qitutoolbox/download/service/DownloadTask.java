/*
 * Runs one HTTP download as an AsyncTask: onPreExecute reports the start, doInBackground streams
 * the body into the temp file, and onPostExecute reports the error or the completion unless the
 * task was paused. The worker thread writes the volatile lengths, speed and paused flag, and
 * callbacks on other threads read them through the getters.
 */
package cn.brirovo.qitutoolbox.download.service;

import android.content.Context;
import android.os.AsyncTask;

import cn.brirovo.qitutoolbox.download.exception.CancelledDownloadException;
import cn.brirovo.qitutoolbox.download.exception.DownloadException;
import cn.brirovo.qitutoolbox.download.exception.DownloadStateException;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One download, run once by DownloadScheduler: fetches the URL into {@code <dir><name>.download},
 * continuing from that file's length with an HTTP Range request, renames it to
 * {@code <dir><name>} when complete and reports to its callback. A paused download goes on in a
 * new task for the same URL.
 */
final class DownloadTask extends AsyncTask<Void, Integer, Long> {

	private final Context context;
	private final String url;
	private final URL link;
	private final File file;
	private final File tempFile;
	private final String name;
	private final String icon;
	private final int gameId;
	private final String filetime;
	private final String alias;
	private final String filesize;
	private final DownloadCallback callback;

	/**
	 * Bytes in the temp file, seeded from disk so that progress already made shows before the
	 * response arrives.
	 */
	private volatile long tmpFileLength;
	/**
	 * Expected total, 0 until the response arrives or when the server sends no length.
	 */
	private volatile long fileLength;
	/** KB/s since this task started. */
	private volatile long speed;
	private volatile boolean paused;
	private Throwable error;

	DownloadTask(Context context, String url, String dir, String name, String icon, int gameId,
			String filetime, String alias, String filesize, DownloadCallback callback)
			throws MalformedURLException {
		this.context = context;
		this.url = url;
		this.link = new URL(url);
		this.file = new File(dir + name);
		this.tempFile = new File(dir + name + ".download");
		this.name = name;
		this.icon = icon;
		this.gameId = gameId;
		this.filetime = filetime;
		this.alias = alias;
		this.filesize = filesize;
		this.callback = callback;
		this.tmpFileLength = tempFile.length();
	}

	@Override
	protected void onPreExecute() {
		callback.onStarted(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			return download();
		} catch (DownloadException e) {
			error = e;
		} catch (IOException e) {
			// Other I/O failures are wrapped with the file name so that onError gets a
			// DownloadException.
			error = new DownloadException(name + ": " + e);
		}
		// onPostExecute goes by error, not by this -1.
		return -1L;
	}

	private long download() throws DownloadException, IOException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new DownloadException("网络连接异常");
		}
		long start = tempFile.length();
		HttpURLConnection conn = (HttpURLConnection) link.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new DownloadStateException(name + ": HTTP " + code);
		}
		// A server that ignores the Range sends the whole file again.
		boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
		if (!resume) {
			start = 0;
		}
		tmpFileLength = start;
		long length = conn.getContentLengthLong();
		// For example, a 206 for bytes=1000- with Content-Length 4000 gives 5000; after a 200,
		// start is 0 and the total is just the length.
		fileLength = length < 0 ? 0 : start + length;

		long begin = System.currentTimeMillis();
		long percent = getDownloadPercent();
		InputStream in = conn.getInputStream();
		// Appending only on a 206 means a full 200 body rewrites the file instead of following the
		// old partial bytes.
		OutputStream out = new FileOutputStream(tempFile, resume);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (paused) {
					throw new CancelledDownloadException(name);
				}
				out.write(buffer, 0, n);
				tmpFileLength += n;
				// At least 1 ms avoids division by zero; for example, 2,048,000 new bytes in 2000
				// ms give 1000 KB/s.
				long elapsed = Math.max(1, System.currentTimeMillis() - begin);
				speed = (tmpFileLength - start) * 1000 / 1024 / elapsed;
				// Publishing only on a change limits updates to one per percent; with no known
				// length the percent stays 0 and nothing is published.
				if (getDownloadPercent() != percent) {
					percent = getDownloadPercent();
					publishProgress((int) percent);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// A short body fails but leaves the temp file for a later resume; with no known length any
		// amount counts as complete.
		if (fileLength > 0 && tmpFileLength < fileLength) {
			throw new DownloadException(name + ": " + tmpFileLength + "/" + fileLength);
		}
		// So getDownloadPercent gives 100 for any non-empty file, even when no length was sent.
		fileLength = tmpFileLength;
		if (!tempFile.renameTo(file)) {
			throw new DownloadException(name + ": rename failed");
		}
		return tmpFileLength;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Updates still queued when the task is paused are dropped.
		if (!paused) {
			callback.onProgress(this);
		}
	}

	/** A paused or cancelled task reports nothing more: the scheduler has already moved it. */
	@Override
	protected void onPostExecute(Long result) {
		if (paused) {
			return;
		}
		if (error != null) {
			callback.onError(error);
		} else {
			callback.onFinished(this);
		}
	}

	/** Stops the download at its next read; the temp file keeps what has arrived. */
	@Override
	public void onCancelled() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getGameId() {
		return gameId;
	}

	public String getFiletime() {
		return filetime;
	}

	public String getAlias() {
		return alias;
	}

	public String getFilesize() {
		return filesize;
	}

	public long getSpeed() {
		return speed;
	}

	public long getTmpFileLength() {
		return tmpFileLength;
	}

	public long getFileLength() {
		return fileLength;
	}

	public long getDownloadPercent() {
		// Whole percent, for example 512 of 2048 bytes gives 25.
		return fileLength > 0 ? tmpFileLength * 100 / fileLength : 0;
	}
}
