/*
 * Reveals the detection results one row at a time from the background. For each of six checks it
 * builds a label from values the activity already holds and passes it, with its match flag, to
 * addCheckResult, pausing half a second between rows. After the loop it posts message 2 or 3 to
 * resultHandler, depending on allOriginal. If the network is available, it then reports that
 * outcome to ToolboxApi with the device ID, saved infokey, version code and channel ID.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;
import cn.brirovo.qitutoolbox.util.NumberFormatUtil;
import cn.brirovo.qitutoolbox.util.RomUtils;

import android.content.pm.PackageInfo;

/**
 * Activity 后台工作线程：分析结果显示（动画效果）
 */
final class CpuInfoDisplayThread extends Thread {
	final DiscriminatePhoneActivity activity;

	CpuInfoDisplayThread(DiscriminatePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		// The index selects the check: 0 CPU frequency, 1 core count, 2 resolution, 3 RAM, 4
		// storage, 5 extra partition info. Checks 0, 1, 3 and 4 are skipped by continue when their
		// value is zero, which also skips that row's 500 ms pause.
		for (int i = 0; i < 6; ++i) {

			String statusString = "";
			boolean originalFlag = false;
			if (i == 0) {
				if (activity.cpuFreq == 0.0D) continue;
				statusString = "最高CPU频率：" + NumberFormatUtil.formatSize(activity.cpuFreq, 1) + " MHz";
				originalFlag = activity.cpuFreqMatches;
			}
			if (i == 1) {
				if (activity.coreCount == 0) continue;
				statusString = "cpu核心数：" + activity.coreCount + " 核";
				originalFlag = activity.coreMatches;
			}
			if (i == 2) {
				statusString = "屏幕分辩率：" + activity.screenResolution;
				originalFlag = activity.dpiMatches;
			}
			if (i == 3) {
				if (activity.memorySize == 0.0D) continue;
				// memorySize is divided by 1024 for the GB label, so 3072 becomes 3 before
				// formatSize is applied; storageSize below is scaled the same way.
				statusString = "运行最大内存：" + NumberFormatUtil.formatSize(activity.memorySize / 1024.0d, 1) + " GB";
				originalFlag = activity.memoryMatches;
			}
			if (i == 4) {
				if (activity.storageSize == 0.0D) continue;
				statusString = "机身最大内存：" + NumberFormatUtil.formatSize(activity.storageSize / 1024.0d, 1) + " GB";
				originalFlag = activity.storageMatches;
			}
			if (i == 5) {
				statusString = "附加识别信息（飞鱼独家高级识别）";
				originalFlag = activity.partitionsMatch;
			}
			
			DiscriminatePhoneActivity.addCheckResult(activity, statusString, originalFlag);
			
			try {
				sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 发送消息
		Message msg = new Message();
		// 2 means every check matched and 3 means at least one did not; PhoneDetectHandler hands
		// both codes to showState.
		msg.what = (activity.allOriginal ? 2 : 3);
		activity.resultHandler.sendMessage(msg);
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// 获取设备核心物理标识码 (IMEI)
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			// 读取手机型号缓存
			SharedPreferences modelSaver = activity.getSharedPreferences(
					"savemodel", Context.MODE_PRIVATE);
			String deviceInfoKey = modelSaver.getString("infokey", "");
			// 获取安装包对象的状态参数与渠道编号
			PackageInfo packageInfo = RomUtils.getPackageInfo(activity);
			// The channel meta-data value must parse as an int; a non-numeric value throws
			// NumberFormatException and ends the thread before the report call.
			int channelId = Integer.parseInt(RomUtils.getMetaDataString(activity,
					"BaiduMobAd_CHANNEL"));
			// 上报识别结果：1 为原装，2 为非原装
			int isOriginal = (activity.allOriginal) ? 1 : 2;
			ToolboxApi.getDistinguishInfo(packageInfo.versionCode, channelId,
					deviceInfoKey, deviceId, isOriginal);
		}
	}
}
