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
	/** Where the one-key flash writes its recovery script before copying it to /cache/recovery. */
	public static final String workDir = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Root commands the backup threads append to the folder holding busybox. Recovery type 1 (MTK
	 * dumchar) reads the recovery from /dev/recovery, type 2 (eMMC) from /dev/block/mmcblk0p5, the
	 * partitions the flash writes; the IMEI backup copies MTK's nvram partition and its restore
	 * copies it back. The backups go to the card root, where the backup screens list them.
	 */
	public static final String BACKUP_RECOVERY_CMD_TYPE1 = "/busybox dd if=/dev/recovery of=" + downloadPath + "recovery.img";
	public static final String BACKUP_RECOVERY_CMD_TYPE2 = "/busybox dd if=/dev/block/mmcblk0p5 of=" + downloadPath + "recovery.img";
	public static final String BACKUP_IMEI_CMD = "/busybox dd if=/dev/nvram of=" + downloadPath + "NVRAM";
	public static final String RESTORE_SCRIPT = "/busybox dd if=" + downloadPath + "NVRAM of=/dev/nvram";
}
