package cn.brirovo.qitutoolbox.config;

import android.os.Environment;

/**
 * Paths shared by the download, flash and backup jobs. Downloads, ROM zips and phone data backups
 * all go to the card's root, so the file one job writes is the file the next job lists.
 */
public final class Constants {

	public static final String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/";
	public static final String downloadDir = downloadPath;
	public static final String DOWNLOAD_PATH = downloadPath;
	public static final String ROM_DIR = downloadPath;
	public static final String ROM_DOWNLOAD_DIR = downloadPath;
	public static final String DATA_DIR = downloadPath;
	public static final String PHONE_DATA_DIR = downloadPath;
}
