package cn.brirovo.qitutoolbox.download.util;

import android.os.Environment;

import cn.brirovo.qitutoolbox.config.Constants;

import java.io.File;
import java.io.IOException;

/**
 * The memory card the download service writes to: where downloads go and whether it can take them.
 */
public final class SdCardHelper {

	/** Folder of every download, ending in '/': the card's root, as Constants has it. */
	public static final String downloadPath = Constants.downloadPath;

	public static boolean isMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Creates the download folder when it is missing. */
	public static void createDirectories() throws IOException {
		File dir = new File(downloadPath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + downloadPath);
		}
	}
}
