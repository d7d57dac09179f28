/*
 * Installs an APK file, either silently through the pm install shell command or, when the app is
 * neither a system app nor has root, by opening the system installer. installApk is the only
 * public entry point. It asks isSystemApp and RootShell which path to take. On the shell path it
 * calls getInstallLocation to choose a location flag, runs pm install, and turns pm's error text
 * into a negative result code. isSystemApp hands off to isPackageSystemApp, which reads the
 * FLAG_SYSTEM bit of this app's own ApplicationInfo.
 */
package cn.brirovo.qitutoolbox.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class PackageUtils 
{

	private final static String TAG = "PackageUtils";

	/**
	 * 通过命令查询手机的应用默认安装位置
	 * */
	private static int getInstallLocation() 
	{
		// Runs pm get-install-location with the vendor and system library paths set, passing false
		// as the second argument. The reply is parsed only when the command exits 0 with non-empty
		// output.
		CommandResult cmdResult = RootShell.execute("LD_LIBRARY_PATH=/vendor/lib:/system/lib pm get-install-location", false, true);
		if (cmdResult.exitCode == 0 && cmdResult.successMsg != null && cmdResult.successMsg.length() > 0) 
		{
			String cmdResultStr = cmdResult.successMsg;
			int installLocation = 0;
			try 
			{
				// Only the first character of the output is parsed, so a reply starting with "2"
				// maps to INSTALL_LOCATION_PREFER_EXTERNAL. A non-digit first character throws
				// NumberFormatException and yields 0.
				installLocation = Integer.parseInt(cmdResultStr.substring(0, 1));
				switch (installLocation) 
				{
					case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY://指示使用在设备的内存和静态安装的应用能够运行。如果该属性未设置，则为默认值
					return PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
					
					case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL://指示该应用尽可能地安装到外部存储设备，但系统将强制安装到内部，如果外部存储器是不可用的系统
					return PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
					
					case PackageInfo.INSTALL_LOCATION_AUTO://由系统决定
					return PackageInfo.INSTALL_LOCATION_AUTO;
					
					// Any other digit falls through to the final return of 0, which equals
					// INSTALL_LOCATION_AUTO, so an unknown setting and auto give the same result.
					default: 
					break;
				}
			}
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
				Log.e(TAG, "pm get-install-location error");
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 安静模式下安装应用，系统应用用命令安装，第三方应用用系统界面安装(没授权的情况下)
	 * @param filePath
	 * @return 1:安装成功，-1:表示该包或者已经存在不同签名的包
	 */
	public static final int installApk(Context context, String filePath) 
	{
		// Stays 1 unless a failure below overrides it. The shell path returns -3 for a missing,
		// empty or non-regular file, a code from -1 to -110 for a recognised pm error, and
		// -1000000 for anything else.
		int resultCode = 1; // 安装结果
		String apkPath = filePath;
		// A silent install needs system status or root; otherwise the else branch hands the file
		// to the system installer screen.
		if (isSystemApp(context) || RootShell.isRootAvailable()) 
		{
			// The spaces keep the flags apart: PREFER_EXTERNAL gives " -r -s", INTERNAL_ONLY gives
			// " -r -f", and AUTO or an unknown location leaves just " -r ".
			StringBuilder installOptions = new StringBuilder(" -r "); // 带覆盖安装选项
			int installLocation = getInstallLocation(); // 获取应用安装的位置
			switch (installLocation) 
			{
				case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL://指示该应用尽可能地安装到外部存储设备，但系统将强制安装到内部，如果外部存储器是不可用的系统
				installOptions.append("-s");
				break;
				case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY://指示使用在设备的内存和静态安装的应用能够运行。如果该属性未设置，则为默认值
				installOptions.append("-f");
				break;
				case PackageInfo.INSTALL_LOCATION_AUTO://由系统决定
				break;
				default:
				break;
			}
			
			if ((apkPath == null) || (apkPath.length() == 0)) 
			{
				return -3;
			}
			File file = new File(apkPath);
			// File.length reports 0 for a missing file, so an absent path is rejected by the
			// length test as well as by exists.
			if ((!(file.length() > 0)) || (!file.exists()) || (!file.isFile())) 
			{
				return -3;
			}
			
			// 路径用单引号包起来，防止文件名中的特殊字符被shell解释
			CommandResult commandResult = RootShell.execute("LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install " + (installOptions == null ? "" : installOptions) + " " + "'" + apkPath.replace("'", "'\\''") + "'", !isSystemApp(context), true);//授权安装
			// The execute call above passes true as its second argument only when this app is not
			// a system app. Success is judged from stdout alone: any output containing "Success"
			// or "success" counts, whatever the exit code. For a file named a'b.apk the quoted
			// argument becomes 'a'\''b.apk', which the shell reads back as a'b.apk.
			if (commandResult.successMsg != null && (commandResult.successMsg.contains("Success") || commandResult.successMsg.contains("success"))) 
			{
				resultCode = 1;
			} 
			else 
			{
				Log.e(TAG, "installSilent successMsg:" + commandResult.successMsg + ", ErrorMsg:" + commandResult.errorMsg);
				// This is the default for stderr that matches none of the known pm error names.
				// The chain below is checked in order, and the first name found in errorMsg
				// decides the code.
				resultCode = -1000000;
				if (commandResult.errorMsg != null) 
				{
					if (commandResult.errorMsg.contains("INSTALL_FAILED_ALREADY_EXISTS")) 
					{
						resultCode = -1;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_APK")) 
					{
						resultCode = -2;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_URI")) 
					{
						resultCode = -3;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) 
					{
						resultCode = -4;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_DUPLICATE_PACKAGE")) 
					{
						resultCode = -5;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_NO_SHARED_USER")) 
					{
						resultCode = -6;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")) 
					{
						resultCode = -7;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_SHARED_USER_INCOMPATIBLE")) 
					{
						resultCode = -8;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_SHARED_LIBRARY")) 
					{
						resultCode = -9;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_REPLACE_COULDNT_DELETE")) 
					{
						resultCode = -10;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_DEXOPT")) 
					{
						resultCode = -11;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_OLDER_SDK")) 
					{
						resultCode = -12;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONFLICTING_PROVIDER")) 
					{
						resultCode = -13;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_NEWER_SDK")) 
					{
						resultCode = -14;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_TEST_ONLY")) 
					{
						resultCode = -15;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_CPU_ABI_INCOMPATIBLE")) 
					{
						resultCode = -16;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_MISSING_FEATURE")) 
					{
						resultCode = -17;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_CONTAINER_ERROR")) 
					{
						resultCode = -18;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_INVALID_INSTALL_LOCATION")) 
					{
						resultCode = -19;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_MEDIA_UNAVAILABLE")) 
					{
						resultCode = -20;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_TIMEOUT")) 
					{
						resultCode = -21;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_VERIFICATION_FAILURE")) 
					{
						resultCode = -22;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_PACKAGE_CHANGED")) 
					{
						resultCode = -23;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_UID_CHANGED")) 
					{
						resultCode = -24;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NOT_APK")) 
					{
						resultCode = -100;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_MANIFEST")) 
					{
						resultCode = -101;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION")) 
					{
						resultCode = -102;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_NO_CERTIFICATES")) 
					{
						resultCode = -103;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) 
					{
						resultCode = -104;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING")) 
					{
						resultCode = -105;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME")) 
					{
						resultCode = -106;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID")) 
					{
						resultCode = -107;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_MALFORMED")) 
					{
						resultCode = -108;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_PARSE_FAILED_MANIFEST_EMPTY")) 
					{
						resultCode = -109;
					} 
					else if (commandResult.errorMsg.contains("INSTALL_FAILED_INTERNAL_ERROR")) 
					{
						resultCode = -110;
					}
				}
			}
		} 
		else 
		{
			// Without root or system status the app can only open the platform package installer.
			// A result of 1 then means the installer was launched, not that the installation
			// finished.
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			boolean haveInstallPermission;
			File file = new File(apkPath);
			// These are the same file checks as on the shell path; a failing file gives -3 without
			// starting any activity.
			if ((!file.exists()) || (!file.isFile()) || (!(file.length() > 0))) 
			{
				haveInstallPermission = false;
			} 
			else 
			{
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
				// Activity.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
				context.startActivity(installIntent);
				haveInstallPermission = true;
			}

			if (!haveInstallPermission) 
			{
				resultCode = -3;
			} 
			else 
			{
				resultCode = 1;
			}
		}
		return resultCode;
	}

	/**
	 * 是不是系统应用
	 * @param context
	 * @return
	 */
	private static boolean isSystemApp(Context context) 
	{
		// A null context counts as not a system app, which leaves only the root check deciding the
		// path in installApk.
		if (context != null) 
		{
			String packageName = context.getPackageName();
			if (context != null) 
			{
				PackageManager pmManager = context.getPackageManager();
				return isPackageSystemApp(pmManager, packageName);
			}
		}
		return false;
	}

	/**
	 * 检测应用安装信息中是否有系统标志
	 * @param pm
	 * @param packageName
	 * @return
	 */
	private static boolean isPackageSystemApp(PackageManager pm, String packageName) 
	{
		if (pm != null && packageName != null && packageName.length() != 0) 
		{
			try 
			{
				// Flags 0 asks for the basic ApplicationInfo. An unknown package name lands in the
				// catch and gives false.
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				if ((appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0))
				{
					return true;
				}
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		return false;
	}

}
