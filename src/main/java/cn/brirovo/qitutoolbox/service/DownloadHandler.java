/*
 * Runs on the thread that created it and finishes a download started by UpdateService, reading and
 * replacing the service's notification, pending intent and path fields. Message 0 replaces the
 * progress notification with a failure notice under the same id. Message 1 posts an install
 * notification and opens the downloaded package in the installer, then falls through to stop the
 * service.
 */
package cn.brirovo.qitutoolbox.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.brirovo.qitutoolbox.util.ApkFiles;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.IOException;

final class DownloadHandler extends Handler {
    final UpdateService service;

    DownloadHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            // Reuses the icon of the progress notification, so the service must have built that
            // notification first.
            service.notification = new Notification.Builder(service).setSmallIcon(service.notification.icon).setContentTitle(service.appName).setContentText("下载失败").setContentIntent(service.pendingIntent).build();
            service.notificationManager.notify(service.notificationId, service.notification);
            service.stopSelf();
            break;

        case 1:
            Uri apk = Uri.fromFile(ApkFiles.apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            service.pendingIntent = PendingIntent.getActivity(service, 0, install, 0);
            service.notification = new Notification.Builder(service).setSmallIcon(service.notification.icon).setContentTitle(service.appName).setContentText("下载成功，点击安装").setContentIntent(service.pendingIntent).build();

            // Joins the download directory to the file name after the last slash of apkPath, so a
            // path ending in /x.apk gives the directory plus x.apk. Mode 644 lets users other than
            // the owner read the file.
            String cmd = "chmod 644 " +
                    RomUtils.getDownloadDir(service.getApplicationContext()) +
                    service.apkPath.substring(service.apkPath.lastIndexOf('/') + 1);
            try {
                Process p = Runtime.getRuntime().exec(cmd);
                Log.i("UpdateService", "==========" + cmd);
                p.waitFor();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            service.notificationManager.notify(service.notificationId, service.notification);
            install = new Intent(Intent.ACTION_VIEW);
            // An activity started from a service context needs a new task.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(ApkFiles.apkFile),"application/vnd.android.package-archive");
            service.startActivity(install);
        // There is no break above, so a successful download also stops the service here.
        default:
            service.stopSelf();
            break;
        }
    }
}
