/*
 * Performs the download off the main thread and reports the result to the handler by setting what
 * on the shared message: 1 when downloadFile returns a positive byte count, 0 when it throws.
 */
package cn.brirovo.qitutoolbox.service;

import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.util.ApkFiles;

final class DownloadRunnable implements Runnable {
    final UpdateService service;
    private final Message message;
    private final Handler handler;

    DownloadRunnable(UpdateService service, Message message, Handler handler) {
        this.service = service;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            long downloadSize = service.downloadFile(service.url, ApkFiles.apkFile.toString());
            if (downloadSize > 0) {
                message.what = 1;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 0;
            handler.sendMessage(message);
        }
    }
}
