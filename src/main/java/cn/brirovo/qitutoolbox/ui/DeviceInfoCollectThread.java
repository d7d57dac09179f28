/*
 * Gathers this phone's hardware figures locally and uploads them. It reads the version code,
 * channel ID, saved infokey and device ID, then fills a DistinguishPhoneInfo with maximum CPU
 * frequency, core count, screen size, memory and storage. When /proc/dumchar_info exists, it adds
 * partition rows parsed from that file. Everything is sent with the build brand and model to
 * ToolboxApi.uploadModelInfo. The storage size is also written to activity.storageSize, the field
 * CpuInfoDisplayThread later displays or skips when zero.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.data.DistinguishPhoneInfo;
import cn.brirovo.qitutoolbox.update.CpuInfo;
import cn.brirovo.qitutoolbox.util.MemoryUtils;
import cn.brirovo.qitutoolbox.util.RomUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Activity 后台工作线程：手机各项指标的数据采集（本地读取）
 */
final class DeviceInfoCollectThread extends Thread {
	final DiscriminatePhoneActivity activity;

	DeviceInfoCollectThread(DiscriminatePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 获取包状态与渠道Id
		PackageInfo packageInfo = RomUtils.getPackageInfo(activity);
		int channelId = Integer.parseInt(RomUtils.getMetaDataString(activity,
				"BaiduMobAd_CHANNEL"));
		// 获取上一次保存的 infokey
		SharedPreferences modelSaver = activity.getSharedPreferences(
				"savemodel", Context.MODE_PRIVATE);
		String deviceInfoKey = modelSaver.getString("infokey", "");
		// 获取 Android 设备 IMEI
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// 抽取CPU频率、CPU核心数、屏幕分辨率、内存大小与存储大小
		DistinguishPhoneInfo phoneInfo = new DistinguishPhoneInfo();
		phoneInfo.setHighestFreq(Double.valueOf(CpuInfo.getMaxCpuFreq()));
		phoneInfo.setCore(CpuInfo.getCoreCount());
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Stored as width*height in pixels, e.g. "720*1280" on a portrait display, so the order
		// follows the display's current orientation.
		phoneInfo.setDpi(screenWidth + "*" + screenHeight);
		phoneInfo.setMemory(Double.valueOf(MemoryUtils.getTotalMemory()) / 1024.0d);
		// 字节换算为 MB
		activity.storageSize = DiscriminatePhoneActivity.readEmmcCapacity()
				/ 1048576.0d;
		// storageSize holds MB from readEmmcCapacity's bytes divided by 1048576, e.g. 17179869184
		// bytes gives 16384.0. CpuInfoDisplayThread divides that again by 1024 to show 16 GB.
		phoneInfo.setStorage(activity.storageSize); //机身存储大小
		// 解析 dumchar_info 分区结构信息
		try {
			File file = new File("/proc/dumchar_info");
			
			// Only devices exposing this proc file contribute partition rows; otherwise a message
			// is printed and phoneInfo is uploaded without them.
			if (file.isFile() && file.exists()) {
				//判断文件是否存在
				InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "GBK"); 
				BufferedReader br = new BufferedReader(isr);
				// After the header, each line is split on runs of whitespace and its first three
				// columns become one partition entry. The loop stops at a line whose first column
				// is "Part_Name:Partition".
				br.readLine(); // 跳过表头
				String lineText = br.readLine();
				String[] strings = lineText.split("\\s+");
				while(!strings[0].equals("Part_Name:Partition")) {
					phoneInfo.addPartInfo(strings[0], strings[1], strings[2]);
					lineText = br.readLine();
					strings = lineText.split("\\s+");
				}
				isr.close();
			}else{
				System.out.println("找不到指定的文件");
			}
		} catch (Exception e) {
			// Any failure while reading, including reading past the end of the file, is caught
			// here so the upload below still runs.
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}
		// 上传采集的设备指标
		ToolboxApi.uploadModelInfo(packageInfo.versionCode, channelId,
				deviceInfoKey, deviceId, Build.BRAND, Build.MODEL, Build.BRAND + " " + Build.MODEL, phoneInfo);
	}
}
