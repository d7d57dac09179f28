/*
 * Downloads a package in the background while showing its progress in a custom notification.
 * onStartCommand reads the app_name and url extras, posts the notification and starts a thread
 * that runs DownloadRunnable. That thread calls downloadFile, which writes to ApkFiles.apkFile and
 * updates the shared remoteViews. DownloadHandler then uses the package-private fields to show the
 * result and stop the service. These fields must be set in onStartCommand before the thread
 * starts, because both helpers read them.
 */
package cn.brirovo.qitutoolbox.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.brirovo.qitutoolbox.AppStart;
import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.util.ApkFiles;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	String url = "";
	NotificationManager notificationManager;
	Notification notification;
	int notificationId = 0;
	String appName;
	Intent appStartIntent;
	PendingIntent pendingIntent;
	String apkPath;
	RemoteViews remoteViews;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		appName = intent.getStringExtra("app_name");
		url = intent.getStringExtra("url");

		RomUtils.getDownloadDir(this.getApplicationContext());
		// DownloadHandler later cuts apkPath down to its file name for the chmod command.
		apkPath = ApkFiles.getApkPath(appName,this.getApplicationContext());

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE); //获取系统管理的对象


		notification = new Notification(); //自定义的Notification，包括一些标题图片图标信息

	    remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
	    remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
	    remoteViews.setTextViewText(R.id.notificationPercent, "0%");
	    remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);

		notification.icon=R.drawable.down_big_btn; //设置图标
		notification.contentView = remoteViews;

        appStartIntent = new Intent(this, AppStart.class);
		appStartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, appStartIntent, 0);
		notification.contentIntent = pendingIntent;

		notificationManager.notify(notificationId, notification);

        // The handler is created on the main thread, where onStartCommand runs, so the result is
        // handled there.
        Handler handler = new DownloadHandler(this);
        Message message = new Message();
        Runnable runnable = new DownloadRunnable(this, message, handler);
        new Thread(runnable).start();

		// Not sticky: a restart would bring a null intent, which holds no download to run.
		return START_NOT_STICKY;
	}

	public final long downloadFile(String url, String filePath) throws Exception {
		int fileSize;
		int downFileSize;
		int percent = 0;

		HttpURLConnection conn;
		InputStream in;
		OutputStream out;
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		fileSize = conn.getContentLength();
		int responseCode = conn.getResponseCode();
		// Only 404 is checked here. For other error codes, HttpURLConnection's getInputStream
		// throws.
		if (responseCode == 404) {
			throw new Exception("fail!");
		}
		in = conn.getInputStream();

		// false truncates any earlier file at this path.
		out = new FileOutputStream(filePath, false);
		int bufferSize;
		byte[] bufferBytes = new byte[1024];
		downFileSize = 0;
		while ((bufferSize = in.read(bufferBytes)) != -1) {
			out.write(bufferBytes, 0, bufferSize);
			downFileSize += bufferSize;
			// 每增加5%刷新一次通知中的进度
			if(percent == 0 || downFileSize * 100L / fileSize - 5 >= percent) {
				// The first chunk always shows 5%. After that the bar rises one 5% step per chunk
				// once the real share is at least 5 points above it; with 100000 bytes, for
				// example, it shows 10% once 10000 bytes have arrived. The 100L keeps the product
				// from overflowing int.
				percent += 5;
				remoteViews.setTextViewText(R.id.notificationPercent, String.valueOf(percent) + "%");
				remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);

				// Reposting under the same id redraws the notification, whose contentView is this
				// remoteViews.
				notificationManager.notify(notificationId, notification);
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		in.close();
		out.close();
		return downFileSize;
	}

}
