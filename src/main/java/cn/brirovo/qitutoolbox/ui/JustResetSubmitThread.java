/*
 * Sends the user's chosen model and English name, with the device ID, to the server. When the
 * server returns 1, it saves the infokey, model, brand and a webreload flag to the activity's
 * prefs. The raw result code is then posted to resultHandler; ModelListHandler treats the code 1
 * as success.
 */
package cn.brirovo.qitutoolbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.brirovo.qitutoolbox.api.ToolboxApi;

/**
 * Activity 后台工作线程：提交用户自行选择的手机型号信息
 */
final class JustResetSubmitThread extends Thread {
	final JustResetModelActivity activity;

	JustResetSubmitThread(JustResetModelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 获取设备核心物理标识码 (IMEI)
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		int uploadResult = ToolboxApi.addPhoneInfo(deviceId,
				activity.selectedModel, activity.englishName);
		// Preferences change only on success; a failed submission leaves the earlier infokey,
		// model and brand untouched.
		if (uploadResult == 1) {
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putString("infokey", activity.infoKey);
			editor.putString("model", activity.selectedModel);
			editor.putString("brand", activity.selectedBrand);
			editor.putBoolean("webreload", true);
			editor.commit();
		}
		Message msg = new Message();
		msg.what = uploadResult;
		activity.resultHandler.sendMessage(msg);
	}
}
