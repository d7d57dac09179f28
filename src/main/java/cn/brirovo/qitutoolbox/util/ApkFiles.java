package cn.brirovo.qitutoolbox.util;

import android.content.Context;

import java.io.File;

/**
 * The app update's APK: getApkPath names it in the download folder and keeps it in apkFile, which
 * UpdateService's download thread writes and its installer intent opens.
 */
public final class ApkFiles {

	public static File apkFile;

	public static String getApkPath(String appName, Context context) {
		apkFile = new File(RomUtils.getDownloadDir(context) + appName + ".apk");
		return apkFile.getPath();
	}
}
