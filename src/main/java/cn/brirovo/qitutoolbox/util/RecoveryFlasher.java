/*
 * Entry points for recovery updates and flashing. startRecoveryCheck probes as root for the
 * recovery partition and, when it is found, starts RecoveryCheckThread. startFlash starts
 * RecoveryFlashThread. flashFile writes an image through RomUtils on the calling thread. All three
 * report outcomes to the given handler through msg.what.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.brirovo.qitutoolbox.api.ToolboxApi;

import java.io.File;

public final class RecoveryFlasher 
{

	/**
	 * 启动线程： 检查Recovery更新和检查Recovery刷机环境(Recovery刷机之前调用)
	 * @param context 上下文参数
	 * @param handler 消息处理Handler类
	 */
	public static void startRecoveryCheck(Context context, Handler handler) 
	{
		// Busybox is extracted and made executable before the probe, which runs it from the app
		// files directory; extraction errors are only logged.
		String path = context.getFilesDir().getAbsolutePath() + "/";
		try 
		{
			RomUtils.extractBusybox("busybox", context);// 解压busybox
			RootShell.execute("chmod 777 " + path + "busybox\n", false, false);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		// This runs synchronously on the calling thread. Exit code 0 means grep found a "recovery"
		// line in /proc/dumchar_info.
		CommandResult cmdResult = RootShell.execute(
				context.getFilesDir().getAbsolutePath()
						+ "/busybox cat /proc/dumchar_info | grep "
						+ "\"recovery\"", true, true);
		switch (cmdResult.exitCode) 
		{
			case 0:
				RecoveryCheckThread recovery = new RecoveryCheckThread(context,
						handler);
				recovery.start();
			break;
			case -1:
			case 1:
				// Exit -1, or exit 1 with stderr exactly "Permission denied", shows a toast asking
				// for root; Toast needs a Looper thread, so this method belongs on the main
				// thread. Exit 1 with any other error falls through to default and sends what 3.
				if ((cmdResult.exitCode == -1)
						|| cmdResult.errorMsg.equals("Permission denied")) 
				{
					Toast.makeText(context, "刷机失败，请开启蓝鲸工具箱root授权",
							Toast.LENGTH_SHORT).show();
					break;
				}
			default:
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
		}
	}

	/**
	 * 启动刷机线程
	 * @param recoveryFile 刷机包的路径
	 * @param context 上下文参数
	 * @param handler 消息处理类
	 */
	public static void startFlash(String recoveryFile, Context context,
			Handler handler) 
	{
		RecoveryFlashThread flashRecovery = new RecoveryFlashThread(context,
				recoveryFile, handler);
		flashRecovery.start();
	}

	/**
	 * 刷机操作
	 * @param romFile 刷机文件的路径
	 * @param context 上下文参数
	 * @param handler 消息处理Handler类
	 */
	public static void flashFile(String romFile, Context context, Handler handler) 
	{
		File file = new File(romFile);
		int recoveryType = RomUtils
				.getRecoveryType(context, context.getFilesDir()
						.getAbsolutePath());
		Message msg = new Message();
		if (recoveryType == 2) 
		{
			// The image must be larger than 5 MiB (5,242,880 bytes) and smaller than 17 MiB
			// (17,825,792 bytes), both bounds exclusive. A missing file has length 0 and also
			// fails.
			if (!file.exists() || !(file.length() > 5 * 1024 * 1024)
					|| !(file.length() < 17 * 1024 * 1024)) 
			{
				msg.what = 6;
			} else 
			{
				boolean result = RomUtils.writeToDataPartition(context
						.getFilesDir().getAbsolutePath(), romFile);
				if (result)
					msg.what = 5;
				else
					msg.what = 6;
			}
		} 
		else if (recoveryType == 1) 
		{
			if (!file.exists() || !(file.length() > 5 * 1024 * 1024)
					|| !(file.length() < 17 * 1024 * 1024)) 
			{
				msg.what = 6;
			} 
			else 
			{
				// Recovery type 1 needs the infokey, which is resolved and cached the same way as
				// in RecoveryFlashThread.
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
				String infokey = sharedPreferences.getString("infokey", "");
				if ("".equals(infokey))// 设备型号惟一性判断
				{
					String deviceModel = sharedPreferences.getString("model",
							android.os.Build.MODEL);
					String deviceBrand = sharedPreferences.getString("brand",
							android.os.Build.BRAND);

					infokey = ToolboxApi.getInfoKey(deviceModel, deviceBrand);

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("infokey", infokey);
					editor.commit();
				}
				boolean result = RomUtils.writeRecoveryImage(context
						.getFilesDir().getAbsolutePath(), romFile, infokey);
				if ( result )
					msg.what = 5;
				else
					msg.what = 6;
			}
		} 
		else 
		{
			// Any other recovery type is reported as failure 6; success is 5 on either write path,
			// and arg1 is always 0.
			msg.what = 6;
		}
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

}
