/*
 * Prepares and starts a recovery flash of a ROM zip on a background thread. It resolves the device
 * infokey and maps the zip's Android storage path to the path the recovery will see. It then
 * writes a recovery script that wipes data and cache and installs the zip, copies that script into
 * /cache/recovery as root, and reboots into recovery. One message is sent at the end: what 1
 * without network, 2 when the script could not be placed, and 0 if the reboot call returns.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.qitutoolbox.api.ToolboxApi;
import cn.brirovo.qitutoolbox.config.Constants;
import cn.brirovo.qitutoolbox.download.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 刷机线程
 */
final class RecoveryFlashThread extends Thread 
{

	private final Context context;
	private final Handler handler;
	private final String zipPath;

	RecoveryFlashThread(Context context, String zipPath, Handler handler) 
	{
		this.context = context;
		this.zipPath = zipPath;
		this.handler = handler;
	}

	@Override
	public final void run() 
	{
		String extendedCommandFile = ""; // recovery运行的时候需要读取的命令text文件
		Message msg = new Message();
		if (NetworkUtils.isNetworkAvailable(context)) 
		{
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("savemodel", Context.MODE_PRIVATE);
			// An empty cached infokey is resolved from the stored or built-in model and brand and
			// committed to preferences, so later lookups reuse it.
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

			String path = context.getFilesDir().getAbsolutePath() + "/";
			try {
				// A failure to extract or chmod busybox is only logged, and the flash continues.
				RomUtils.extractBusybox("busybox", context);// 解压busybox
				RootShell.execute("chmod 777 " + path + "busybox\n", false,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Indexes 0 and 1 hold candidate recovery paths for primary storage and index 2 the
			// second card's path, so the array must hold at least three entries.
			String[] sdCarInfo = ToolboxApi.getSdCardInfo(infokey);// 放置：Recovery下SDCard和secondSd的路径
																	// 在数组中的位置：0
																	// 1 2

			@SuppressWarnings("deprecation")
			String rootTmpPath = Environment.getExternalStorageDirectory() != null?Environment.getExternalStorageDirectory().getPath():null;
			String zipFilePath = "";
			String sdCardPrefix = "";// 记录Recovery下SDCard的路径
			String secondSd = StorageUtils.findExternalMountPath();

			// Example: with external storage at /storage/emulated/0, sdCarInfo[0] = "/sdcard" and
			// zipPath /storage/emulated/0/rom.zip, the recovery path becomes /sdcard/rom.zip.
			// Index 1 is used only when index 0 is empty.
			if ((rootTmpPath != null) && (zipPath.contains(rootTmpPath))) {// 文件在SDCard下
				if (!sdCarInfo[0].equals("")) {
					sdCardPrefix = sdCarInfo[0];
				} else if (!sdCarInfo[1].equals("")) {
					sdCardPrefix = sdCarInfo[1];
				}
				zipFilePath = zipPath.replace(rootTmpPath, sdCardPrefix);// 获取recovery下的文件路径

				// For a path under /data/media, the mapped file is first checked with ls as root.
				// If that fails but the file is listed under /data/media/0, both the path and the
				// prefix switch to /data/media/0.
				if (zipFilePath.contains("/data/media")) {// 路径不存在时改用/data/media/0
					// 路径用单引号包起来，防止文件名中的特殊字符被shell解释
					CommandResult cmdResult = RootShell.execute(
							"ls '" + zipFilePath.replace("'", "'\\''") + "'", true, true);
					if (cmdResult.exitCode != 0) {
						cmdResult = RootShell.execute(
								"ls '"
										+ zipPath.replace(rootTmpPath,
												"/data/media/0").replace("'", "'\\''") + "'", true, true);
						if (cmdResult.exitCode == 0) {
							zipFilePath = zipPath.replace(rootTmpPath,
									"/data/media/0");
							sdCardPrefix = "/data/media/0";
						}
					}
				}
			} else if ((secondSd != null) && (zipPath.contains(secondSd))) {// 文件在SecondSD下
				// A zip on the second card maps through index 2. A zip on neither storage leaves
				// both strings empty, so no script is written and the thread reports 2.
				sdCardPrefix = sdCarInfo[2];
				zipFilePath = zipPath.replace(secondSd, sdCardPrefix);
			}

			extendedCommandFile = Constants.workDir + "/extendedcommand.dat";
			// The old script is removed first because the existence check below decides whether to
			// flash; a leftover file would otherwise be copied even when no new path was resolved.
			RootShell
					.execute("rm " + extendedCommandFile, false,
							false);// 删除原有的extendedcommand.dat

			if (!"".equals(sdCardPrefix) && !"".equals(zipFilePath)) 
			{// Recovery下的路径已确定
				extendedCommandFile = Constants.workDir + "/extendedcommand.dat";
				if (Environment.getExternalStorageDirectory() != null) {
					FileOutputStream fileOutputStream = null;
					try {
						File makerFile = new File(extendedCommandFile);
						fileOutputStream = new FileOutputStream(makerFile);
						StringBuilder extendedCommand = new StringBuilder();
						extendedCommand
								.append("ui_print(\"================================================\");\n");
						extendedCommand
								.append("ui_print(\"*                                              *\");\n");
						extendedCommand
								.append("ui_print(\"*                                              *\");\n");
						extendedCommand
								.append("ui_print(\"*     lan jing shua ji  http://www.lj.example  *\");\n");
						extendedCommand
								.append("ui_print(\"*                                              *\");\n");
						extendedCommand
								.append("ui_print(\"*     For A0001                                *\");\n");
						extendedCommand
								.append("ui_print(\"*                                              *\");\n");
						extendedCommand
								.append("ui_print(\"*                                              *\");\n");
						extendedCommand
								.append("ui_print(\"================================================\");\n");
						// The script mounts and formats /data, formats .android_secure on the
						// recovery storage path, formats /cache, then installs the zip. assert
						// stops the script if install_zip fails.
						extendedCommand.append("mount(\"/data\");\n");
						extendedCommand.append("format(\"/data\");\n");
						extendedCommand.append("format(\"" + sdCardPrefix
								+ "/.android_secure\");\n");
						extendedCommand.append("format(\"/cache\");\n");
						extendedCommand
								.append("assert(install_zip(\"" + zipFilePath
										+ "\"));");

						// getBytes uses the platform default charset, and the zip path goes into
						// the script's double-quoted string unchanged.
						fileOutputStream.write(extendedCommand.toString()
								.getBytes());

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (null != fileOutputStream)
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				}
			}

			CommandResult cmdResult = null;
			if (new File(extendedCommandFile).exists()) {

				StringBuilder cmd = new StringBuilder();
				cmd.append("cat " + extendedCommandFile + " > "
						+ "/cache/recovery" + "/extendedcommand\n");
				cmd.append("chmod 0755 " + "/cache/recovery"
						+ "/extendedcommand\n");

				// Writing into /cache/recovery needs root, so both steps run in one root shell
				// call; only exit code 0 leads to the reboot.
				cmdResult = RootShell.execute(cmd.toString(), true, true);
				if (cmdResult.exitCode == 0) {

					System.out.println("###进入recovery模式");
					RomUtils.rebootToRecovery();
				} else {
					System.out.println("###刷机失败");
					msg.what = 2;
				}
			} else {
				System.out.println("###刷机失败");
				msg.what = 2;
			}
		} else {
			msg.what = 1;
		}
		// This send is reached on every path; after the reboot call returns, msg.what is still 0.
		handler.sendMessage(msg);
	}

}
