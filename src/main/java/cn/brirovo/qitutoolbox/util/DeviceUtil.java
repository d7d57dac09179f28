package cn.brirovo.qitutoolbox.util;

import java.io.File;

/**
 * Whether the phone is rooted, that is whether it has an su binary: in a folder of the PATH or in
 * the usual /system/bin and /system/xbin. Whether su then grants root is RootShell's question.
 */
public final class DeviceUtil {

	public static boolean isRooted() {
		String path = System.getenv("PATH");
		String dirs = (path == null ? "" : path) + ":/system/bin:/system/xbin";
		for (String dir : dirs.split(":")) {
			if (dir.length() > 0 && new File(dir, "su").isFile()) {
				return true;
			}
		}
		return false;
	}
}
