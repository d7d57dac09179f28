package cn.brirovo.qitutoolbox.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The phone's memory as the kernel reports it in /proc/meminfo.
 */
public final class MemoryUtils {

	/** MemTotal of /proc/meminfo in MB (the file gives kB); 0 when it cannot be read. */
	public static long getTotalMemory() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
