/*
 * Handles a click on a ROM row's button according to the ROM's download status. Status 0 may start
 * a download through the download service, 1 and 3 send that service other commands for the ROM's
 * URL, and 2 checks root and starts the recovery check, whose results arrive at the adapter's
 * flashHandler. Holder widgets are toggled directly so the row changes before the next bind.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.config.AppConfig;
import cn.brirovo.qitutoolbox.data.MarketRomInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.download.util.StorageUtils;
import cn.brirovo.qitutoolbox.util.RecoveryFlasher;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.File;

/**
 * 列表内容点击事件
 */

final class RomItemClickListener implements View.OnClickListener {
    private final MarketRomInfo romInfo;
    private final MarketViewHolder holder;

	RomItemClickListener(MarketRomAdapter romAdapter, MarketRomInfo info, MarketViewHolder viewHolder)
	{
		adapter = romAdapter;
		romInfo = info;
		holder = viewHolder;
	}

	@Override
	public final void onClick(View view)
	{
		// Refreshed first so the switch sees the current status rather than the one shown when the
		// row was bound.
		RomUtils.setMarketRomStatus(adapter.context, romInfo);
		int status = romInfo.getDownStatus();
		DownloadInfo downloadinfo = DownloadDao.getInstance(adapter.context).findByUrl(romInfo.getPath());
		Intent intent;
		switch(status)
		{
		case 0: 
			// On a mobile network, downloading needs connect_state in "3g_wifi_prefs" to be
			// non-zero; the default 0 stops here with a toast.
			if(NetworkUtils.isMobileNetwork(adapter.context))
			{
				SharedPreferences sharedpreferences = adapter.context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
				int connectstate = sharedpreferences.getInt("connect_state", 0);
				if(connectstate == 0)
				{
					Toast.makeText(adapter.context, "\u5f53\u524d\u4e3a2G/3G/4G\u7f51\u7edc\u73af\u5883, \u5728\u8bbe\u7f6e\u4e2d\u53ef\u66f4\u6539\u652f\u63012G/3G/4G\u7f51\u7edc\u73af\u5883\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// With an existing download record for this URL nothing is done.
			if(downloadinfo == null)
			{
				holder.speed.setVisibility(View.VISIBLE);
				holder.percent.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.VISIBLE);
				Context context = adapter.context;
				MarketRomInfo rom = romInfo;
				StorageUtils.verifySdCard(context);
				// tag stays 0 when the file already exists in downloadDir. Only a missing file
				// sets it, to 1 or 2 from isAbsent, and only 2 starts the download. The views
				// above become visible either way.
				int tag = 0;
				File file = new File(AppConfig.downloadDir + rom.getNativeFileName());
				if(!file.exists())
				{
					if(!DownloadDao.getInstance(context).isAbsent(rom.getPath()))
						tag = 1;
					else
						tag = 2;
				}
				// 本地文件不存在且没有下载记录时才开始下载 (exists() is true when no record has the url)
				if(tag != 2)
					break;
				Intent downloadIntent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
				// Command type 6 carries the URL, file name, id, release date, name and size;
				// afterwards the ROM is marked status 1 locally.
				downloadIntent.putExtra("type", 6);
				downloadIntent.putExtra("url", rom.getPath());
				downloadIntent.putExtra("download_name", rom.getNativeFileName());
				downloadIntent.putExtra("game_id", rom.getRId());
				downloadIntent.putExtra("filetime", rom.getReleasedate());
				downloadIntent.putExtra("alias", rom.getName());
				downloadIntent.putExtra("filesize", rom.getSize());
				context.startService(downloadIntent);
				rom.setDownStatus(1);
				break;
			}
			break;
		case 2:
			if(!RomUtils.checkRootAndPermission(adapter.context))
				break;
			// Stored on the shared adapter so FlashHandler's message 8 flashes this file.
			adapter.filePath = RomUtils.getExternalStoragePath() + "/" + romInfo.getNativeFileName();
			
			RecoveryFlasher.startRecoveryCheck(adapter.context, adapter.flashHandler);
			break;
		case 3:
			// Sends command type 5 only when a record exists with download state 2; otherwise the
			// click does nothing.
			if(downloadinfo == null || downloadinfo.getDownloadState() != 2)
				break;
			holder.speed.setVisibility(View.VISIBLE);
			holder.progress.setVisibility(View.VISIBLE);
			intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
			intent.putExtra("type", 5);
			intent.putExtra("url", romInfo.getPath());
			adapter.context.startService(intent);
			break;
			
        case 1:
            // Sends command type 3 for the URL; the ROM's status is not changed here.
            holder.speed.setVisibility(View.GONE);
            intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
            intent.putExtra("type", 3);
            intent.putExtra("url", romInfo.getPath());
            adapter.context.startService(intent);
            break;

        }
    }

    private final MarketRomAdapter adapter;

}
