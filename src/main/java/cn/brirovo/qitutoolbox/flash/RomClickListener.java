/*
 * Acts on a ROM row's status button by the row's download status: 1 hides the speed text and sends
 * the download service a type 3 request, 2 sends a type 5 request unless mobile-network downloads
 * are off, and 3 starts the one-click flash after a root check.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.util.RecoveryFlasher;
import cn.brirovo.qitutoolbox.util.RomUtils;

final class RomClickListener implements View.OnClickListener {

	private final LocalRomInfo rom;
	private final LocalViewHolder holder;
	
	final RomListAdapter adapter;

	RomClickListener(final RomListAdapter adapter, final LocalRomInfo rom, final LocalViewHolder holder) {
		this.adapter =adapter;
		this.rom = rom;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the branch follows whatever status this call leaves on rom.
		RomUtils.setLocalRomStatus(adapter.context, rom);
		switch (rom.getDownStatus()) {
		case 1: {
			holder.speed.setVisibility(View.GONE);
			Intent intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
			intent.putExtra("type", 3);
			intent.putExtra("url", rom.getUrlPath());
			adapter.context.startService(intent);
			break;
		}
		case 2: {

			boolean canDownload = NetworkUtils.isMobileNetwork(adapter.context);
			SharedPreferences sp = adapter.context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
			// Mobile downloads go ahead only when "connect_state" is non-zero; with the default 0
			// on a mobile connection, only a toast is shown.
			int flag = sp.getInt("connect_state", 0);
			// 如果是2G/3G网络环境
			if (canDownload && flag == 0) {
				Toast.makeText(adapter.context, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
			} else {
				holder.speed.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				Intent i = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
				i.putExtra("type", 5);
				i.putExtra("url", rom.getUrlPath());
				adapter.context.startService(i);
			}
			break;
		}
		// 已下载未进行一键刷机
		case 3: {
			// 检测用户手机是否已root以及是否授予root权限
			if (RomUtils.checkRootAndPermission(adapter.context)) {
				// romPath must be stored before the check starts, because RomHandler reads it when
				// message 8 arrives.
				adapter.romPath = rom.getRomPath();
				RecoveryFlasher.startRecoveryCheck(adapter.context, adapter.flashHandler);
			}
		}
		default:
			break;
		}
	}
}
