package cn.brirovo.qitutoolbox.update;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.brirovo.qitutoolbox.R;
import cn.brirovo.qitutoolbox.entity.ItemEntry;
import cn.brirovo.qitutoolbox.util.MemoryUtils;
import cn.brirovo.qitutoolbox.util.NumberFormatUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's hardware as its own files and services tell it: /proc/cpuinfo and the cpufreq files
 * under /sys/devices/system/cpu, the memory and storage totals, WifiManager, BluetoothAdapter and
 * the touch-screen features. Builds the cards of the phone information screen.
 */
public final class CpuInfo {
	private static final String CPU_DIR = "/sys/devices/system/cpu";

	/**
	 * The seven cards, each with its icon: 0 system, 1 CPU, 2 memory, 3 screen, 4 storage,
	 * 5 battery, 6 Wi-Fi. The screen renews 0, 3, 5 and 6 as their data arrives.
	 */
	public static List getPhoneInfoList(Context context) {
		String loading = value("正在加载");
		StatFs data = new StatFs(Environment.getDataDirectory().getPath());
		List list = new ArrayList();
		list.add(new ItemEntry(R.drawable.sys_info, context.getText(R.string.MobileModel) + " : " + value(Build.MODEL) + "<br>"
				+ context.getText(R.string.SysVer) + " : " + value("Android " + Build.VERSION.RELEASE)));
		list.add(new ItemEntry(R.drawable.sys_cpu, "CPU型号 : " + value(getCpuName()) + "<br>cpu核心数 : " + value(getCoreCount() + " 核")
				+ "<br>最高CPU频率 : " + value(NumberFormatUtil.formatSize(getMaxCpuFreq(), 1) + " MHz")));
		list.add(new ItemEntry(R.drawable.sys_memory, "运行内存 : " + value(NumberFormatUtil.formatSize(MemoryUtils.getTotalMemory() / 1024.0, 2) + " GB")));
		list.add(new ItemEntry(R.drawable.sys_screen, context.getText(R.string.ScreenResolution) + " : " + loading));
		list.add(new ItemEntry(R.drawable.sys_storage, "机身存储 : " + value(NumberFormatUtil.formatSize(data.getTotalBytes() / 1073741824.0, 2) + " GB")
				+ "<br>可用空间 : " + value(NumberFormatUtil.formatSize(data.getAvailableBytes() / 1073741824.0, 2) + " GB")));
		list.add(new ItemEntry(R.drawable.sys_power, context.getText(R.string.Power) + " : " + loading));
		list.add(new ItemEntry(R.drawable.sys_wifi, context.getText(R.string.WifiName) + " : " + loading));
		return list;
	}

	/** Wi-Fi name, IP address, link speed and MAC address of the current connection. */
	public static String[] getWifiInfo(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		int ip = info.getIpAddress();
		return new String[] { info.getSSID(), (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24),
				info.getLinkSpeed() + " Mbps", info.getMacAddress() };
	}

	/** Whether the phone has Bluetooth and it is switched on. */
	public static boolean isBluetoothOpen(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** How many touch points the screen follows, from the touch-screen features the phone declares. */
	public static String getMultiTouchSupport(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND))
			return "支持(5点及以上)";
		if (pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
			return "支持(2点)";
		return "不支持";
	}

	/** The cpu0, cpu1... entries under /sys/devices/system/cpu; 0 when that folder cannot be read. */
	public static int getCoreCount() {
		File[] cpus = new File(CPU_DIR).listFiles();
		int count = 0;
		for (int i = 0; cpus != null && i < cpus.length; i++) {
			if (cpus[i].getName().matches("cpu\\d+"))
				count++;
		}
		return count;
	}

	/** The highest cpuinfo_max_freq of all cores in MHz (the files give kHz); 0 when there is none. */
	public static double getMaxCpuFreq() {
		long max = 0;
		for (int i = 0; new File(CPU_DIR + "/cpu" + i).exists(); i++) {
			String freq = readLine(CPU_DIR + "/cpu" + i + "/cpufreq/cpuinfo_max_freq");
			if (freq != null)
				max = Math.max(max, Long.parseLong(freq.trim()));
		}
		return max / 1000.0;
	}

	/** The "Hardware" (ARM) or "model name" line of /proc/cpuinfo. */
	private static String getCpuName() {
		String name = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Hardware") || (name.length() == 0 && line.startsWith("model name")))
					name = line.substring(line.indexOf(':') + 1).trim();
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name.length() > 0 ? name : Build.HARDWARE;
	}

	private static String readLine(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String value(String text) {
		return "<font color=\"#007A9C\">" + text + "</font>";
	}
}
