/*
 * Handles the action button of a recovery row by its download status, read after
 * RomUtils.setRecoveryStatus: 0 queues or resumes the download, 1 sends a type 3 request to the
 * download service, 2 prepares busybox and starts RecoveryInstallThread, and 3 does nothing.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.download.util.StorageUtils;
import cn.brirovo.qitutoolbox.util.RomUtils;
import cn.brirovo.qitutoolbox.util.RootShell;

final class RecoveryItemClickListener implements View.OnClickListener{

	private final RecoveryInfo info;
	final RecoveryAdapter adapter;

	RecoveryItemClickListener(RecoveryAdapter adapter, RecoveryInfo info) {
		this.adapter = adapter;

		this.info = info;
	}

	public final void onClick(View view) {
		RomUtils.setRecoveryStatus(this.adapter.context, this.info);

		int code = this.info.getDownStatus();
		DownloadInfo dInfo = DownloadDao.getInstance(this.adapter.context).findByUrl(this.info.getPath());
		Intent intent = null;
		switch (code) {
		case 0: // 下载
			// On mobile data the download is refused unless connect_state in 3g_wifi_prefs is
			// non-zero.
			if((NetworkUtils.isMobileNetwork(this.adapter.context))
	        		&&this.adapter.context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE).getInt("connect_state", 0)==0){

	    		Toast.makeText(this.adapter.context, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
	        }
			else
			{
				// With no download record the item is queued, and the service is started only when
				// queueIfNew returns 2.
				if(dInfo == null) {
					StorageUtils.verifySdCard(this.adapter.context);
					if (StorageUtils.queueIfNew(this.adapter.context, this.info, true) == 2) {
						intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
						intent.putExtra("type", 6);
						intent.putExtra("url", this.info.getPath());
						intent.putExtra("download_name", this.info.getFileName());
						intent.putExtra("game_id", this.info.getRId());
						this.adapter.context.startService(intent);

						this.info.setDownStatus(1);
						Toast.makeText(this.adapter.context, this.info.getName() + "已添加到下载列表", Toast.LENGTH_LONG).show();
						Log.i("", "---- entity.getName()startDownload:" + this.info.getName());
					}
			} else {
					// An existing record is resumed with type 5 only in state 2; other states do
					// nothing.
					if(dInfo.getDownloadState() == 2){
						intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
						intent.putExtra("type",5);
						intent.putExtra("url", this.info.getPath());
						this.adapter.context.startService(intent);
					}
				}
			}
			break;
		case 1:
			intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
			intent.putExtra("type",3);
			intent.putExtra("url", this.info.getPath());
			this.adapter.context.startService(intent);
			break;
		case 2:
			// Flashing needs root and an external storage path; without that path it returns
			// before any dialog is shown.
			if(RomUtils.checkRootAndPermission(this.adapter.context))
			{
				if(RomUtils.getExternalStoragePath()==null){
					Toast.makeText(this.adapter.context, "找不到SD卡", Toast.LENGTH_SHORT).show();
					return;
				}
				String busyboxDIR = this.adapter.context.getFilesDir().getAbsolutePath();
				try {
					// busybox is extracted into the files directory and made executable; a failure
					// is only printed and the flash still starts.
					RomUtils.extractBusybox("busybox",this.adapter.context);
					RootShell.execute("chmod 777 "+ busyboxDIR+"/busybox\n",false,false);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The waiting dialog is shown before the thread starts; UpdateHandler dismisses it
				// whatever the result.
				if(this.adapter.progressDialog!=null)
					this.adapter.progressDialog.show();
				new RecoveryInstallThread(this,this.info).start();
			}
			break;
		case 3:
			break;
		}
	}
}
