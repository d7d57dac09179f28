/*
 * Makes sure an infokey exists, then asks the server to identify the phone. With no saved key, it
 * requests one using the saved model and brand (defaulting to the build values) and stores the
 * result. It then calls distinguishPhone and puts the answer in activity.phoneInfo. Finally it
 * posts 4 to resultHandler when no key could be obtained, or 5 after the lookup, which makes
 * PhoneDetectHandler inspect phoneInfo.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.util.RomUtils;

/**
 * Activity 后台工作线程：infokey 获取与识别信息查询
 */
final class DeviceInfoKeyThread extends Thread {
	final DiscriminatePhoneActivity activity;

	DeviceInfoKeyThread(DiscriminatePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 获取设备核心物理标识码 (IMEI)
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// 读取历史快照记录
		SharedPreferences modelSaver = activity.getSharedPreferences(
				"savemodel", Context.MODE_PRIVATE);
		String deviceInfoKey = modelSaver.getString("infokey", "");
		// 获取当前版本状态信息及投放渠道标记
		PackageInfo packageInfo = RomUtils.getPackageInfo(activity);
		int channelId = Integer.parseInt(RomUtils.getMetaDataString(activity,
				"BaiduMobAd_CHANNEL"));
		// 创建新的线程消息对象以回传更新结果
		Message msg = new Message();
		if ("".equals(deviceInfoKey)) {
			// 读取厂商与机型名称
			String model = modelSaver.getString("model", Build.MODEL);
			String brand = modelSaver.getString("brand", Build.BRAND);
			// 获取设备 infokey
			deviceInfoKey = ToolboxApi.getInfoKey(model, brand);
			SharedPreferences.Editor editor = modelSaver.edit();
			editor.putString("infokey", deviceInfoKey);
			// The key is committed even when empty, so an empty reply keeps the stored value empty
			// and the next run asks the server again.
			editor.commit();
			if ("".equals(deviceInfoKey)) {
				// PhoneDetectHandler passes 4 straight to showState, and no identification request
				// is made in this case.
				msg.what = 4;
			} else {
				// 获取当前手机的识别信息
				activity.phoneInfo = ToolboxApi
						.distinguishPhone(packageInfo.versionCode, channelId,
								deviceInfoKey, deviceId);
				msg.what = 5;
			}
		} else {
			activity.phoneInfo = ToolboxApi.distinguishPhone(
					packageInfo.versionCode, channelId, deviceInfoKey, deviceId);
			msg.what = 5;
		}
		activity.resultHandler.sendMessage(msg);
	}
}
