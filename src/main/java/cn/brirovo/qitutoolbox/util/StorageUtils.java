/*
 * Helpers for device storage and app permissions. findExternalMountPath scans the output of the
 * mount command for a card mount point other than primary external storage. allowWriteSms uses
 * reflection on AppOpsManager's hidden members to set this app's write-SMS operation to allowed.
 */
package cn.brirovo.qitutoolbox.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StorageUtils 
{

	/**
	 * 获取外置sdcard的路径
	 * 
	 * @return 返回外置sdcard的路径, 没有则返回null
	 */
	public static String findExternalMountPath() 
	{
		// The trailing slash is stripped so the path can equal a mount point column exactly.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(path.endsWith("/"))
			 path = path.substring(0, path.length() - 1);
			 // 这里的path是内置sdcard的路径, 与mount输出中的挂载点比较
			 String sdLine = null;
			 try 
			 {
				 // Only lines with fat or fuse and a /mnt/ or /storage/ path count, after secure
				 // and asec lines are skipped; a "vfat" line also contains "fat".
				 BufferedReader reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("mount").getInputStream()));
				 String line;
				 while ((line = reader.readLine()) != null) 
				 {
					 // 跳过secure和asec
					 if(line.contains("secure") || line.contains("asec"))
					 continue;
					 // fat或fuse类型的挂载点
					 if(line.contains("fat") && (line.contains("/mnt/") || line.contains("/storage/")))
					 {
				        String columns[] = line.split(" ");
				        if(null == columns || columns.length <= 1) continue;
				        // The mount point is the third column when the second is "on" ("dev on
				        // /storage/sdcard1 type ...") and the second column otherwise ("/dev/fuse
				        // /storage/sdcard1 fuse ..."). Each later match replaces sdLine, so the
				        // last qualifying line wins, and null means none matched.
				        if(columns[1].equals("on")?!path.trim().equals(columns[2].trim()):!path.trim().equals(columns[1].trim()))
				        {
				        	sdLine = columns[1];
				        	if(sdLine.equals("on"))sdLine = columns[2];
				        }
					 }
					 else if(line.contains("fuse") && (line.contains("/mnt/") || line.contains("/storage/")))
					 {
						String[] columns = line.split(" ");
						if(null == columns || columns.length <= 1) continue;
						if(columns[1].equals("on")?!path.trim().equals(columns[2].trim()):!path.trim().equals(columns[1].trim()))
						{
							sdLine = columns[1];
							if(sdLine.equals("on"))sdLine = columns[2];
						}
					 }
				} 
		} catch (Exception e) {
			e.printStackTrace();
		}
			 return sdLine;
	}

	
	public static boolean allowWriteSms(Context c) 
	{
		AppOpsManager appops = (AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE);
		try
		{
		// setMode is invoked on the private mService object with the hidden OP_WRITE_SMS value,
		// this app's uid and its package name. A true result only means the call did not throw;
		// any reflection or permission exception gives false.
		int uid = c.getApplicationInfo().uid;
		Class clazz = Class.forName(appops.getClass().getName());
		Field mService = clazz.getDeclaredField("mService");
		Field OP_WRITE_SMS = clazz.getDeclaredField("OP_WRITE_SMS");
		mService.setAccessible(true);
		OP_WRITE_SMS.setAccessible(true);
		Object mServiceObject = mService.get(appops);
		clazz =  Class.forName(mServiceObject.getClass().getName());
		Method setMode = clazz.getDeclaredMethod("setMode", int.class, int.class, String.class, int.class);
		setMode.setAccessible(true);
		setMode.invoke(mServiceObject, new Object[]{OP_WRITE_SMS.getInt(appops), uid, c.getPackageName(), AppOpsManager.MODE_ALLOWED});
		return true;
		} 
		catch (Exception ze) 
		{
			ze.printStackTrace();
		}
		return false;
	}

	/**
	 * Lowercase hex characters indexed by nibble value, so hexDigits[10] is 'a'.
	 */
	private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


}
