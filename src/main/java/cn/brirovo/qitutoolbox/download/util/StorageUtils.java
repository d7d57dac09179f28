/*
 * Helpers run before a download is queued. queueIfNew tells a caller whether the file is already
 * downloaded or already listed. verifySdCard checks external storage and creates the download
 * directories when it is writable.
 */
package cn.brirovo.qitutoolbox.download.util;

import android.content.Context;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.data.RecoveryInfo;
import cn.brirovo.qitutoolbox.download.store.DownloadDao;

import java.io.File;
import java.io.IOException;

/**
 * 下载工具类
 */
public final class StorageUtils {

	/**
	 * 判断CacheFile是否存在缓存目录中、判断下载列表是否存在数据
	 */
	public static int queueIfNew(Context context, RecoveryInfo info,
			boolean interrupt) {
		// Return codes: 0 when the file already exists in Constants.downloadDir, 1 when
		// store.isAbsent(path) is false (toast only if interrupt), 2 otherwise.
		if (new File(Constants.downloadDir + info.getFileName()).exists()) {
			return 0;
		}
		// A record keyed by info.getPath() counts as listed even when the scheduler holds no task
		// for it.
		final DownloadDao store = DownloadDao.getInstance(context);
		if (!store.isAbsent(info.getPath())) {
			if (interrupt) {
				Toast.makeText(context, info.getName()+"不能重复添加到下载列表",
						Toast.LENGTH_SHORT).show();
			}
			return 1;
		}
		return 2;
	}

	/**
	 * Problems are reported only by toast. A directory-creation IOException is printed and the
	 * method still returns normally, so callers get no result to check.
	 */
	public static void verifySdCard(Context context) {
		if (!SdCardHelper.isMounted()) {
			Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
		} else if (!SdCardHelper.isWritable()) {
			Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_SHORT).show();
		} else {
			try {
				SdCardHelper.createDirectories();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
