/*
 * Shows a dialog that downloads a recovery image on a background thread, then starts installation
 * and a timed progress run through DownloadHandler. onCreate builds the views, clears the shared
 * static installState and starts DownloadTask, which calls downloadFile. Progress and results come
 * back as Message codes to handler, which then starts InstallThread and ProgressThread. The
 * volatile downloading flag is shared with those threads: dismiss (which cancel also reaches)
 * clears it, so the download loop stops and ProgressThread skips posting a result.
 */
package cn.brirovo.qitutoolbox.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载recovery dialog
 */
public final class DownloadDialog extends AlertDialog implements
		View.OnClickListener {
	private Button cancelButton;
	Context context;
	TextView statusText;
	/**
	 * Read from worker threads, hence volatile; it starts true and only dismiss clears it.
	 */
	volatile boolean downloading;
	ProgressBar progressBar;
	private String message;
	Handler handler;
	RecoveryInfo recoveryInfo;
	Handler resultHandler = null;
	/**
	 * 0 means no install result yet; DownloadHandler stores 5 or 6 here and ProgressThread polls
	 * it.
	 */
	static int installState = 0;

	public DownloadDialog(Context context, String message,
			RecoveryInfo recoveryInfo, Handler resultHandler) {
		super(context, R.style.dialog);
		downloading = true;
		// Built on the constructing thread, so this handler uses that thread's Looper and every
		// update runs there rather than on the download thread.
		handler = new DownloadHandler(this);
		this.context = context;
		this.message = message;
		this.recoveryInfo = recoveryInfo;
		this.resultHandler = resultHandler;
	}

	/**
	 * Streams serverPath into localPath, overwriting it, in 1 KB chunks and returns the byte
	 * count, or 0 if the dialog was dismissed mid-download; a 404 throws and other I/O failures
	 * propagate.
	 */
	public final long downloadFile(String serverPath, String localPath)
			throws Exception {
		long downloadedLength = 0;
		URL url = new URL(serverPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(100000);
		conn.setReadTimeout(100000);
		long totalLength = conn.getContentLength();
		int responseCode = conn.getResponseCode();
		if (responseCode == 404)
			throw new Exception("fail!");
		InputStream is = conn.getInputStream();
		OutputStream os = new FileOutputStream(localPath, false);
		byte buffer[] = new byte[1024];
		int readLength = 0;
		int oldProgress = 0;
		while ((readLength = is.read(buffer)) != -1) {
			if (!downloading) {
				// 下载被取消，返回0
				downloadedLength = 0;
				break;
			}
			os.write(buffer, 0, readLength);
			downloadedLength += readLength;

			// 每增长2%才刷新界面
			int curProgress = (int) ((downloadedLength * 100) / totalLength);
			// Posts progress in steps of 2. The first chunk always posts 2; after that a chunk
			// posts oldProgress+2 only once the real percentage has reached it. With oldProgress
			// 10, a chunk at 11% is skipped and one at 12% posts 12.
			if (oldProgress != 0 && (curProgress - 2) < oldProgress) {
				continue;
			} else {
				oldProgress = oldProgress + 2;
			}

			Message message = new Message();
			message.what = 3;
			message.arg1 = oldProgress;
			handler.sendMessage(message);

		}
		if (conn != null)
			conn.disconnect();
		is.close();
		os.close();
		return downloadedLength;
	}

	public final void dismiss() {
		downloading = false;
		super.dismiss();
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn:
			cancel();
		default:
			break;
		}
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.download_dialog_layout, null);
		setContentView(view);

		TextView messageText = (TextView) view.findViewById(R.id.dialog_txt);
		messageText.setText(message);

		cancelButton = (Button) findViewById(R.id.dialog_btn);
		statusText = (TextView) findViewById(R.id.status);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		cancelButton.setOnClickListener(this);
		// The last install's result is cleared so that ProgressThread waits for this one.
		installState = 0;
		(new Thread(
				new DownloadTask(this)))
				.start();

	}

}
