/*
 * Receives download commands as started-service intents that carry a fixed action and an integer
 * "type" extra, and forwards each to one DownloadScheduler created in onCreate. Add (6), restore
 * or refresh (2), resume (5), pause (3), cancel (4) and pause-all (7 and 10) each map to scheduler
 * calls. The two pause-all types also broadcast type 7 to the UI. The scheduler's thread does not
 * start when the service is created; it starts on the first add or restore.
 */
package cn.brirovo.qitutoolbox.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.download.store.DownloadDao;

public class DownloadService extends Service {
    private DownloadScheduler scheduler;

    /**
     * Binding is not offered, so clients reach the service only through startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The scheduler's thread starts later, on the first startDownloads or addDownload.
        scheduler = new DownloadScheduler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, or one with another action, skips all handling and goes straight to the
        // default return.
        if (intent != null
                && "cn.brirovo.qitutoolbox.download.services.IDownloadService"
                        .equals(intent.getAction())) {
            switch (intent.getIntExtra("type", -1)) {
            // 添加下载
            case 6:
                // 队列新增加信息
                String url = intent.getStringExtra("url");
                String name = intent.getStringExtra("download_name");
                String icon = intent.getStringExtra("download_icon");
                int gameId = intent.getIntExtra("game_id", 0);
                String filetime = intent.getStringExtra("filetime");
                String alias = intent.getStringExtra("alias");
                String filesize = intent.getStringExtra("filesize");
                // Empty URLs and URLs already in any scheduler list are ignored. A new request
                // starts with lengths 0 and state 1, so it is queued rather than parked.
                if (!TextUtils.isEmpty(url) && !scheduler.isTaskQueued(url)) {
                    scheduler.addDownload(url, name, icon, 0, 0, gameId, 1,
                            filetime, alias, filesize);
                }
                break;
            // 继续下载
            case 2:
                // With no thread yet, saved downloads are restored; otherwise the service only
                // rebroadcasts every task's state for the screen.
                if (!scheduler.isRunning() && !scheduler.isAlive()) {
                    scheduler.startDownloads();
                } else {
                    scheduler.broadcastAll();
                }
                break;
            // 恢复指定任务的下载
            case 5:
                // Starting first loads the parked records into pausedTasks, so resumeDownload can
                // find the URL.
                if (!scheduler.isRunning() && !scheduler.isAlive()) {
                    scheduler.startDownloads();
                }
                String resumeUrl = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(resumeUrl)) {
                    // Stores state 1, then resumeDownload moves the parked task back into the
                    // pending queue.
                    DownloadDao.getInstance(this).updateField("downloadState",
                            Integer.valueOf(1), resumeUrl);
                    scheduler.resumeDownload(resumeUrl);
                }
                break;
            // 暂停下载
            case 3:
                String pauseUrl = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(pauseUrl)) {
                    scheduler.pauseDownload(pauseUrl);
                }
                break;
            // 取消下载
            case 4:
                String cancelUrl = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(cancelUrl)) {
                    scheduler.cancelDownload(cancelUrl);
                }
                break;
            // 停止全部
            case 7:
                scheduler.pauseAll();
                Intent stoppedIntent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
                stoppedIntent.putExtra("type", 7);
                sendBroadcast(stoppedIntent);
                break;
            // 停止全部，并给出提示
            case 10:
                // Type 10 does the same as type 7 and adds a toast about the mobile network.
                scheduler.pauseAll();
                Toast.makeText(
                        this,
                        "当前网络环境为2G/3G,已暂停所有下载，设置可更改下载状态",
                        Toast.LENGTH_LONG).show();
                Intent mobileStoppedIntent = new Intent("cn.brirovo.qitutoolbox.download.DownloadActivity");
                mobileStoppedIntent.putExtra("type", 7);
                sendBroadcast(mobileStoppedIntent);
                break;
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

}
