/*
 * Carries out a confirmed ROM deletion: on choice 0 it sends the download service a type 4 request
 * for the URL, drops any stored download record, deletes the file, removes the row from the
 * adapter's items and sends what 1 to parentHandler.
 */
package cn.brirovo.qitutoolbox.flash;

import android.content.Intent;
import android.os.Message;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.LocalRomInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;
import cn.brirovo.qitutoolbox.download.store.DownloadInfo;
import cn.brirovo.qitutoolbox.view.ChoiceListener;

import java.io.File;

final class RomDeleteConfirmListener implements ChoiceListener {

	private final LocalRomInfo rom;
	
	final RomListAdapter adapter;

	RomDeleteConfirmListener(final RomListAdapter adapter, final LocalRomInfo rom) {
		this.adapter =adapter;
		this.rom = rom;
	}

	@Override
	public void onChoice(int index) {
		if (index == 0) {
			String deletePath = null;
			if (rom != null) {
				// An empty ROM path means the file is looked for under Constants.ROM_DIR by its
				// native name; a null path leaves deletePath null, so nothing at all is done.
				if ("".equals(rom.getRomPath())) {
					deletePath = Constants.ROM_DIR + rom.getNativeFileName();
				} else {
					deletePath = rom.getRomPath();
				}
			}
			if (deletePath != null) {
				File deleteFile = new File(deletePath);
				Intent intent = new Intent("cn.brirovo.qitutoolbox.download.services.IDownloadService");
				intent.putExtra("type", 4);
				intent.putExtra("url", rom.getUrlPath());
				adapter.context.startService(intent);

				DownloadInfo downItem = DownloadDao.getInstance(adapter.context).findByUrl(rom.getUrlPath());
				if (downItem != null) {
					DownloadDao.getInstance(adapter.context).deleteByUrl(rom.getUrlPath());
				}
				deleteFile.delete();
				adapter.items.remove(rom);
				Message message = new Message();
				message.what = 1;
				adapter.parentHandler.sendMessage(message);
			}
		}
	}
}
